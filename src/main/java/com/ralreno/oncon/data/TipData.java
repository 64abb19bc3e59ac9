/*
 * Carries one random tip, its click link and its prefix, filled from a JSON object.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class TipData {
	// 随机提示的text;
	public String text;
	// 随机提示点击后的url;
	public String href;

	// 类型
	public static final String CASETYPE_videolive_reserve = "videolive_reserve";
	// 提示的前缀
	public String prefix;

	public void parseFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// A missing key becomes ""; a null object leaves all fields unchanged.
		try {
			this.text = jsonObject.has("text") ? jsonObject.getString("text")
					: "";
			this.href = jsonObject.has("href") ? jsonObject.getString("href")
					: "";
			this.prefix = jsonObject.has("prefix") ? jsonObject.getString("prefix")
					: "";
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}
}
