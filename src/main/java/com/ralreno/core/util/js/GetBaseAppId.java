/*
 * Builds the JSON string JS receives to identify the app: status "1" with appId, appName and
 * appVersion, each null turned into an empty string. If anything throws, status becomes "0", the
 * error is logged, and fields already added stay in the result.
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.StringUtils2;

public class GetBaseAppId {
	public String getBaseAppId(){
		String str = null;
		JSONObject json = new JSONObject();
		try {
			json.put("status", "1");
			json.put("appId", StringUtils2.nullToEmpty(AppConfig.APP_ID));
			json.put("appName", StringUtils2.nullToEmpty(MyApplication.getInstance().getString(R.string.app_name)));
			json.put("appVersion", StringUtils2.nullToEmpty(AppConfig.APP_VERSION));
		}
		catch (Exception e) {
			try {
				json.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e(AppConfig.LOG_TAG, e.getMessage(),e);
		}
		str = json.toString();
		return str;
	}
}
