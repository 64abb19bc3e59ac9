/*
 * Returns the current network type name in lower case in the text-wrapped form, so a name "WIFI"
 * goes out as "wifi". Any exception, including one from a null name, gives a failure reply
 * carrying its message.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkUtils2;

/**
 * 获取网络类型接口
 */
public class GetNetworkTypeJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        try {
            String nt = NetworkUtils2.getNetworkTypeName();
            JSONObject data = new JSONObject();
            data.put("status", Status_Success);
            data.put("network_type", nt.toLowerCase());
            returnRes(data);
        } catch (Exception e) {
            try {
                returnFailRes(e.getMessage());
            } catch (JSONException ignored) {
            }
        }

    }
}
