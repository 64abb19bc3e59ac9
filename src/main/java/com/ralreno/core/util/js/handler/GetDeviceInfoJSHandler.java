/*
 * Answers a device-info call only after the phone-state permission has been requested. On grant,
 * the callback builds a success object with the screen size, build identifiers, and the IMEI and
 * line number of up to two SIM entries. On denial or on any error, it sends a failure instead.
 * Since the reply is sent from inside the callback, deal returns before anything reaches the page.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.util.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.PermissionCallback;

/**
 * 获取设备信息接口
 */
public class GetDeviceInfoJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        // permission request
        DeviceHelper.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPerms) {
                try {
                    JSONArray info = DeviceHelper.getSimInfoList(webView.getContext());

                    JSONObject data = new JSONObject();
                    data.put("status", Status_Success);

                    // Screen size is read only for an Activity context; any other context, or a
                    // null size, gives "0" for both dimensions, and both numbers are sent as
                    // strings.
                    Size screenSize = webView.getContext() instanceof Activity ?
                            DeviceHelper.getScreenSize((Activity) webView.getContext()) : null;
                    data.put("screenWidth", (screenSize == null ? 0 : screenSize.getWidth()) + "");
                    data.put("screenHeight", (screenSize == null ? 0 : screenSize.getHeight()) + "");

                    data.put("brand", Build.BRAND);
                    data.put("model", Build.MODEL);
                    data.put("manufacturer", Build.MANUFACTURER);

                    // Defaults are empty strings, so the page always gets all four keys. Only the
                    // first two list entries are read, and a key missing from an entry leaves that
                    // value empty.
                    String imei1 = "", imei2 = "";
                    String mobile1 = "", mobile2 = "";
                    if (info != null && info.length() > 0) {
                        JSONObject simObj = info.getJSONObject(0);
                        imei1 = simObj.has("Imei") ? simObj.getString("Imei") : "";
                        mobile1 = simObj.has("Line1Number") ? simObj.getString("Line1Number") : "";
                        if (info.length() > 1) {
                            simObj = info.getJSONObject(1);
                            imei2 = simObj.has("Imei") ? simObj.getString("Imei") : "";
                            mobile2 = simObj.has("Line1Number") ? simObj.getString("Line1Number") : "";
                        }
                    }
                    data.put("IMEI1", imei1);
                    data.put("mobile1", mobile1);
                    data.put("IMEI2", imei2);
                    data.put("mobile2", mobile2);

                    returnRes(data);
                } catch (Exception e) {
                    try {
                        returnFailRes(e.getMessage());
                    } catch (JSONException ignored) {
                    }
                }
            }

            @Override
            public void onDenied(String[] deniedPerms) {
                try {
                    returnFailRes("permission denied");
                } catch (JSONException ignored) {
                }
            }
        }, Manifest.permission.READ_PHONE_STATE);

    }
}
