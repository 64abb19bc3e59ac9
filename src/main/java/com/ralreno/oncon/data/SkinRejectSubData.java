package com.ralreno.oncon.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One skin model the server offers: its priority, version, address and checksum.
 */
public class SkinRejectSubData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String priority = "";
    public String model_version = "";
    public String model_url = "";
    public String md5 = "";

    /** Reads the entry from its JSON text. */
    public void parse(String json) throws org.json.JSONException {
        JSONObject o = new JSONObject(json);
        priority = o.optString("priority", "");
        model_version = o.optString("model_version", "");
        model_url = o.optString("model_url", "");
        md5 = o.optString("md5", "");
    }
}
