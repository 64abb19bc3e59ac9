/*
 * Holds skin-rejection settings read from JSON: a request interval, a full-data flag and
 * sub-entries keyed by their priority string. parse reads a whole object including its datas array
 * and merges entries into the map; parseDatas takes a bare array and clears the map first when the
 * array is empty or isFullData is "1". getUseData picks the entry whose key is greatest as a
 * string, and toString writes the interval, flag and each entry's fields back as JSON.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinRejectData {

	public String skin_version = "";
	public String skin_url = "";

	// 请求间隔时间
	public String reqTime = "1440";
	// 是否全量数据
	public String isFullData = "";

	public HashMap<String, SkinRejectSubData> datas = new HashMap<String, SkinRejectSubData>();
	
	public SkinRejectData(){
	}
	
	public SkinRejectSubData getUseData(){
		// Keys compare as strings, so "9" beats "10"; any non-empty key beats the "" start, and a
		// map holding only the key "" yields null.
		if(datas == null || datas.size() == 0){
			return null;
		}
		
		String key = "";
		
		for (String string : datas.keySet()) {
			if(string.compareTo(key) > 0){
				key = string;
			}
		}
		
		if(TextUtils.isEmpty(key)){
			return null;
		}
		return datas.get(key);
	}
	
	public void parse(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(info);
			// Missing keys reset the fields to "", overwriting the defaults.
			this.reqTime = jsonObject.has("reqTime") ? jsonObject
					.getString("reqTime") : "";
			this.isFullData = jsonObject.has("isFullData") ? jsonObject
					.getString("isFullData") : "";
			JSONArray jsonArray = jsonObject.has("datas") ? jsonObject
					.getJSONArray("datas") : null;
			if(jsonArray == null){
				return;
			}
			if(jsonArray.length() == 0){
				return;
			}
			// An entry with an already-present priority replaces the earlier one; existing entries
			// are kept.
			for (int i = 0; i < jsonArray.length(); i++) {
				SkinRejectSubData subData = new SkinRejectSubData();
				subData.parse(jsonArray.getString(i));
				this.datas.put(subData.priority, subData);
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}
	
	public void parseDatas(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(info);
			// An empty array clears every entry whatever the flag says.
			if (jsonArray.length() == 0) {
				this.datas.clear();
				return;
			}
			// Depends on isFullData set by an earlier parse; otherwise the new entries merge into
			// the current ones.
			if ("1".equals(isFullData)) {
				this.datas.clear();
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				SkinRejectSubData subData = new SkinRejectSubData();
				subData.parse(jsonArray.getString(i));
				this.datas.put(subData.priority, subData);
			}
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
	}

	
	@Override
	public String toString() {
		String info = "";
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("reqTime", this.reqTime);
			jsonObject.put("isFullData", this.isFullData);
			
			JSONArray jsonArray = new JSONArray();
			for (SkinRejectSubData data: this.datas.values()) {
				JSONObject subJSON = new JSONObject();
				subJSON.put("priority", data.priority);
				subJSON.put("model_version", data.model_version);
				subJSON.put("model_url", data.model_url);
				subJSON.put("md5", data.md5);
				jsonArray.put(subJSON);
			}
			jsonObject.put("datas", jsonArray);
			info = jsonObject.toString();
		} catch (Throwable e) {
			Log.printStackTrace(e);
		}
		
		return info;
	}
	
	
}
