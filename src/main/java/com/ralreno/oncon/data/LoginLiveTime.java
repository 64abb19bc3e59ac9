package com.ralreno.oncon.data;

import org.json.JSONObject;

/**
 * How long a login made by scanning a QR code stays valid (seconds) and what happens when it
 * runs out (actionType).
 */
public class LoginLiveTime {

    public double liveTime;
    public String actionType;

    public void parse(JSONObject json) {
        liveTime = json.optDouble("liveTime", 0);
        actionType = json.optString("actionType");
    }
}
