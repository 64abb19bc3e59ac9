/*
 * Reports the Wi-Fi SSID and a second value taken from entries 0 and 2 of the array the network
 * helper returns. Any exception, including an array that is too short, sets status to failure but
 * keeps keys already written, and the nested reply is always sent.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkUtils2;

/**
 * 获取WIFI热点信息
 */
public class GetHotspotInfoJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject data = new JSONObject();
        try {
            data.put("status", Status_Success);
            String[] ssidMac = NetworkUtils2.getWifiInfo(webView.getContext());
            data.put("ssid", ssidMac[0]);
            data.put("macIp", ssidMac[2]);
        } catch (Exception e) {
            data.put("status", Status_Fail);
            Log.e(e);
        }
        returnResNew(data);
    }
}
