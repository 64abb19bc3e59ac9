/*
 * Reports whether the device is online and which network type it uses, as a JSON string with
 * status and network_type.
 */
package com.ralreno.core.util.js;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.NetworkUtils2;
import unnamed.StringUtils2;

/**
 * 获取网络类型
 */
public class GetNetWorkType {

    /**
     * {
         status:1/0, network_type:fail/edge/...         edge:2G/3G
       }
     * @return
     */
    public String getNetWorkType() {
        JSONObject json = new JSONObject();
        try {
        	boolean isNetworkConnected = NetworkUtils2.isNetworkConnected(MyApplication.getApplicationInstance());
            String networkType = "fail";
            // Offline devices keep "fail" without reading the type name, and status is still "1";
            // status "0" only means an exception occurred.
            if(isNetworkConnected){
            	 networkType = NetworkUtils2.getNetworkTypeName();
            	 if(TextUtils.isEmpty(networkType)){
                 	networkType = "fail";
                 }else if("2g".equalsIgnoreCase(networkType) || "3g".equalsIgnoreCase(networkType)){
                 	networkType = "edge";
                 }
            }
            json.put("status", "1");
            // The result is lowercased after normalizing, so a name such as "4G" is reported as
            // "4g", while "3G" was already mapped to "edge" above.
            json.put("network_type", (StringUtils2.normalize(networkType)).toLowerCase());
        } catch (Exception e) {
            try {
                json.put("status", "0");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return json.toString();
    }
}
