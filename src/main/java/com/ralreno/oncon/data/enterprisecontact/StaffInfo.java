/*
 * Parses a JSON object of contact flags and a list of extra field entries into a StaffInfo,
 * passing each list element to StaffInfoItem.parseFromJson.
 */
package com.ralreno.oncon.data.enterprisecontact;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;

/**
 * 0:不隐藏 1:隐藏 (空标示不隐藏)
 */
public class StaffInfo {
	/**
	 * These defaults match the fallbacks parseFromJson uses for absent keys.
	 */
	public int hideMobile = 0;
	public int Im = 1;//默认允许
	public int voip = 1;//默认允许,字段为空默认允许
	public int phone = 1;//默认允许,字段为空默认允许
	public ArrayList<StaffInfoItem> fileds = new ArrayList<StaffInfoItem>();

	public static StaffInfo parseFromJson(String jsondata) {
		StaffInfo data = null;
		try {
			if (!TextUtils.isEmpty(jsondata)) {
				JSONObject obj = new JSONObject(jsondata);
				data = new StaffInfo();
				data.hideMobile = obj.has("hideMobile") ? obj
						.getInt("hideMobile") : 0;
				data.Im = obj.has("Im") ? obj.getInt("Im") : 1;
				data.voip = obj.has("voip") ? obj.getInt("voip") : 1;
				data.phone = obj.has("phone") ? obj.getInt("phone") : 1;
				JSONArray array = null;
				if (obj.has("list")) {
					array = obj.getJSONArray("list");
				}
				if (array != null && array.length() > 0) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						// getString turns each element into JSON text for the item parser, and
						// elements that parse to null are skipped.
						StaffInfoItem item = StaffInfoItem.parseFromJson(array.getString(i));
						if (null != item) {
							data.fileds.add(item);
						}
					}
				}
			}
		} catch (Exception e) {
			// data exists before the fields are read, so an error partway, such as a non-numeric
			// flag, returns a partly filled object instead of null.
			Log.logError(AppConfig.TAG, e.getMessage(), e);
		}
		return data;
	}
}
