/*
 * Answers synchronous script queries with JSON strings built from the current account, device and
 * settings. Both methods first set status "1", turn null values into empty strings, and switch
 * status to "0" if reading any value throws, keeping fields already put.
 */
package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.StringUtils2;

public class GetUserInfo {

	/**
	 *
	 * @return 获取四A用户的主键
	 */
	public String get4ANumber(){

		JSONObject obj = new JSONObject();
		try {

			obj.put("status", "1");
			// retNo carries the current account's username.
			obj.put("retNo", StringUtils2.nullToEmpty(AccountData.getInstance().getUsername()));

		} catch (Exception e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return obj.toString();
	}


	public String getUserInfo(){

		JSONObject obj = new JSONObject();
		try {

			obj.put("status", "1");
			obj.put("mobile", StringUtils2.nullToEmpty(AccountData.getInstance().getBindphonenumber()));
			// imei takes the device ID, or the helper's fallback value, read through the
			// application instance.
			obj.put("imei", StringUtils2.nullToEmpty(DeviceHelper.getDeviceIdOrFallback(MyApplication.getApplicationInstance())));
			obj.put("version", StringUtils2.nullToEmpty(AppConfig.VERSION));
			obj.put("userUUID", StringUtils2.nullToEmpty(AccountData.getInstance().getOnconUuid()));
			obj.put("enterCode", StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode()));

		} catch (Exception e) {
			try {
				obj.put("status", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return obj.toString();
	}
}
