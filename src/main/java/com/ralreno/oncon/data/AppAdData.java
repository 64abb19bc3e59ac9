package com.ralreno.oncon.data;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * An ad of the app center: its picture and the page it opens.
 */
public class AppAdData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appad_id;
    public String url;
    public String messageurl;
    public String upd_time;

    public void parseFromJSON(JSONObject json) {
        appad_id = json.optString("id", "");
        url = json.optString("url", "");
        messageurl = json.optString("messageurl", "");
        upd_time = json.optString("upd_time", "");
    }
}
