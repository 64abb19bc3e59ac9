/*
 * Checks a JS-API signature request: agentId, corpId, timeStamp, nonceStr, signature and a
 * non-empty jsApiList must all be present, and the first missing one ends the request with status
 * "0" and a desc naming it. The current page URL is normalized, cut at any fragment, then checked
 * by JsapiTicketValidator on a background thread, and the data is saved when validation succeeds.
 * Status "1" means the check ran, and "validate" then gives the verdict.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.JsCheckTicketData;
import unnamed.JsapiTicketHelper;
import unnamed.JsapiTicketValidator;

public class ValidateJsapiTicketJSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {

		// 响应数据
		final JSONObject err = new JSONObject();

		try {
			// 请求参数
			final JSONObject reqParams = req.getJSONObject("params");

			// 请求数据
			final JsCheckTicketData jsCheckTicketData = new JsCheckTicketData();

			// 应用id
			jsCheckTicketData.agentId = reqParams.has("agentId") ? reqParams
					.getString("agentId") : "";
			// Fields are checked in a fixed order. If both agentId and corpId are missing, only
			// "agentId is empty" is reported.
			if (TextUtils.isEmpty(jsCheckTicketData.agentId)) {
				err.put("status", "0");
				err.put("desc", "agentId is empty");
				returnResNew(err);
				return;
			}
			
			// 企业id
			jsCheckTicketData.corpId = reqParams.has("corpId") ? reqParams
					.getString("corpId") : "";
			if (TextUtils.isEmpty(jsCheckTicketData.corpId)) {
				err.put("status", "0");
				err.put("desc", "corpId is empty");
				returnResNew(err);
				return;
			}
			
			// 时间戳
			jsCheckTicketData.timeStamp = reqParams.has("timeStamp") ? reqParams
					.getLong("timeStamp") : 0;
			// A missing timeStamp defaults to 0 and is rejected the same way as a negative one.
			if (jsCheckTicketData.timeStamp <= 0) {
				err.put("status", "0");
				err.put("desc", "timeStamp <= 0");
				returnResNew(err);
				return;
			}
			
			// 随机串
			jsCheckTicketData.nonceStr = reqParams.has("nonceStr") ? reqParams
					.getString("nonceStr") : "";
			if (TextUtils.isEmpty(jsCheckTicketData.nonceStr)) {
				err.put("status", "0");
				err.put("desc", "nonceStr is empty");
				returnResNew(err);
				return;
			}
			
			// 签名
			jsCheckTicketData.signature = reqParams.has("signature") ? reqParams
					.getString("signature") : "";
			if (TextUtils.isEmpty(jsCheckTicketData.signature)) {
				err.put("status", "0");
				err.put("desc", "signature is empty");
				returnResNew(err);
				return;
			}
			
			// 授权jsapi列表
			JSONArray jsApiList = reqParams.has("jsApiList") ? reqParams
					.getJSONArray("jsApiList") : null;
			if (jsApiList == null || jsApiList.length() == 0) {
				err.put("status", "0");
				err.put("desc", "jsApiList is empty");
				returnResNew(err);
				return;
			}
			// Each requested API name is copied as a string, in request order.
			for (int i = 0; i < jsApiList.length(); i++) {
				jsCheckTicketData.jsApiList.add(jsApiList.getString(i));
			}
			
			// 当前网页的URL
			jsCheckTicketData.url = JsapiTicketHelper.normalizeUrl(webView
					.getCurrUrl());
			if (TextUtils.isEmpty(jsCheckTicketData.url)) {
				err.put("status", "0");
				err.put("desc", "current url is empty");
				returnResNew(err);
				return;
			}
			// The part from "#" on is dropped, so "page?x=1#top" becomes "page?x=1".
			if (jsCheckTicketData.url.indexOf("#") > -1) {
				jsCheckTicketData.url = jsCheckTicketData.url.substring(0,
						jsCheckTicketData.url.indexOf("#"));
			}
			
			// 校验
			new Thread() {
				@Override
				public void run() {
					try {
						// 校验
						ApiResult apiResult = new JsapiTicketValidator(
								webView.getContext())
								.validate(jsCheckTicketData);

						// 成功, 保存
						if (apiResult.isSuccess()) {
							JsapiTicketHelper.saveTicket(jsCheckTicketData);
						}

						// 结果
						err.put("status", "1");
						err.put("validate", apiResult.isSuccess() ? "1" : "0");
						err.put("desc", apiResult.getDesc());
						returnResNew(err);
					} catch (Throwable e) {
						Log.e(e);
						try {
							// 结果
							err.put("status", "0");
							err.put("desc", e.getMessage());
							returnResNew(err);
						} catch (Throwable e2) {
							Log.e(e2);
						}
					}
				}
			}.start();

		} catch (Throwable e) {
			// 结果
			err.put("status", "0");
			err.put("desc", e.getMessage());
			returnResNew(err);
		}
	}
}
