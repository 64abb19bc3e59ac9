/*
 * Parses one JSON field entry into string properties, with each absent key becoming an empty
 * string. Null or empty input, or JSON that fails to parse, yields null.
 */
package com.ralreno.oncon.data.enterprisecontact;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.AppConfig;

public class StaffInfoItem {
	/**
	 * Values to compare with filedtype, which holds the filedType key as text.
	 */
	public static final String Filedtype_web = "2";
	public static final String Filedtype_weex = "3";
	public String filedTitle;
	public String filedValue;
	public String filedtype;//页面类型2：web 3：weex
	public String webhtml;
	public String mobilehtml;
	public String baseId;//主用户id
	public String bizType;//业务模块
	public static StaffInfoItem parseFromJson(String jsondata) {
		StaffInfoItem data = null;
		try {
			if(!TextUtils.isEmpty(jsondata)){
				JSONObject obj = new JSONObject(jsondata);
			    data = new StaffInfoItem();
				data.filedTitle = obj.has("filedTitle") ? obj.getString("filedTitle") : "";
				data.filedValue = obj.has("filedValue") ? obj.getString("filedValue") : "";
				// The JSON key is filedType with a capital T, while the field is filedtype.
				data.filedtype = obj.has("filedType") ? obj.getString("filedType") :"";
				data.webhtml = obj.has("webhtml") ? obj.getString("webhtml") : "";
				data.mobilehtml = obj.has("mobilehtml") ? obj.getString("mobilehtml") : "";
				data.baseId = obj.has("baseId") ? obj.getString("baseId") : "";
				data.bizType = obj.has("bizType") ? obj.getString("bizType") : "";

			}
		} catch (Exception e) {
			// On an error the object may already exist, so fields set before it are returned with
			// it.
			Log.logError(AppConfig.TAG,e.getMessage(),e);
		}
		return data;
	}
}
