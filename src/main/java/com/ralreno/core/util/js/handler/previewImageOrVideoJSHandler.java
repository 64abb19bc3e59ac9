/*
 * Opens ImageVideoShowActivity on a list of picture or video entries, starting at a 1-based index
 * given by the page. Each entry is passed as a {url, type} string pair, and status "1" is returned
 * as soon as the activity has been started.
 */
package com.ralreno.core.util.js.handler;

import android.content.Intent;

import com.ralreno.oncon.activity.ImageVideoShowActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class previewImageOrVideoJSHandler extends BaseJSHandler {

	@Override
	/**
	{
	    handlerName : "previewImageOrVideo",
	    params : {
	        index : "1",     //（可选）显示第几个预览图片或视频,默认显示第一个
	        list : [
	            {
	                type : "picture",     //类型：图片为picture  视频为video
	                url : "http://www.baidu.com/img/bdlogo.png"
	            },
	            {
	                type : "picture",     
	                url : "http://img3.bdstatic.com/yxtAssets/images/1003/index/new/logo.png"
	            },
	            {
	                type : "video"
	            }
	        ]
	        
	    }
	}
	 */
	public void deal() throws JSONException {
		// 参数
		JSONObject params = req.getJSONObject("params");
		if (params == null) {
			JSONObject err = new JSONObject();
			err.put("status", "0");
			err.put("errorMsg", "req params not exists");
			returnRes(err);
			return;
		}

		int index = 0;   //默认显示第一个
		if(params.has("index")){
			// Converts the page's 1-based index to 0-based; an index of 1 gives 0, and an absent
			// index also gives 0.
			index = params.getInt("index")-1;
		}
		
		JSONArray list = params.getJSONArray("list");
		ArrayList<String[]> list_list = new ArrayList<String[]>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			// url is optional and becomes an empty string when missing, as for a video entry. type
			// is required, so an entry without it throws a JSONException out of deal() before
			// anything is shown.
			list_list.add(new String[]{obj.optString("url"),obj.getString("type")});
		}
			
		Intent intent = new Intent(webView.getContext(), ImageVideoShowActivity.class);
		intent.putExtra("index", index);
		// Passed as a Serializable ArrayList of two-element arrays, url first and type second.
		intent.putExtra("list", list_list);
		webView.getContext().startActivity(intent);
		
		// 正确回调
		JSONObject err = new JSONObject();
		// Success means the viewer was launched, not that any item loaded.
		err.put("status", "1");
		returnRes(err);
	}
}
