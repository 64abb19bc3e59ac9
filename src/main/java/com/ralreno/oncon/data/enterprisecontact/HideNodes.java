/*
 * Parses a JSON object with nodeId, nodeType and mobile keys into a plain holder whose fields are
 * all strings.
 */
package com.ralreno.oncon.data.enterprisecontact;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.AppConfig;

/**
 * {"nodeId":"...", "nodeType":"EMP_EXCEPT_ME",
 * "mobile":"..."}
 */
public class HideNodes {
	public String nodeId;
	/**
	 * Kept as raw text; nothing here checks it against NODE_TYPE.
	 */
	public String nodeType;
	public String mobile;

	public enum NODE_TYPE {
		DEPT, EMP, EMP_EXCEPT_ME;
	}

	public static HideNodes parseFromJson(String jsondata) {
		HideNodes data = null;
		try {
			// Null or empty input, or JSON that fails to parse, yields null; a missing key yields
			// an empty string rather than null.
			if(!TextUtils.isEmpty(jsondata)){
				JSONObject obj = new JSONObject(jsondata);
				data = new HideNodes();
				data.nodeId = obj.has("nodeId") ? obj.getString("nodeId") : "";
				data.nodeType = obj.has("nodeType") ? obj.getString("nodeType") : "";
				data.mobile = obj.has("mobile") ? obj.getString("mobile") : "";
			}
		} catch (Exception e) {
			Log.logError(AppConfig.TAG,e.getMessage(),e);
		}
		return data;
	}
}
