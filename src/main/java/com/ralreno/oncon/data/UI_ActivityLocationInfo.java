package com.ralreno.oncon.data;

import java.io.Serializable;

import org.json.JSONObject;

/** Where a post or an activity takes place: coordinates, address text and map picture. */
public class UI_ActivityLocationInfo implements Serializable {
    public String longitude;
    public String latitude;
    public String locationContent;
    public String locationImg;

    /** Fills the fields from a "locationDetail" object; a missing or null key becomes "". */
    public void parseFromJson(JSONObject json) {
        longitude = json.isNull("longitude") ? "" : json.optString("longitude");
        latitude = json.isNull("latitude") ? "" : json.optString("latitude");
        locationContent = json.isNull("locationContent") ? "" : json.optString("locationContent");
        locationImg = json.isNull("locationImg") ? "" : json.optString("locationImg");
    }
}
