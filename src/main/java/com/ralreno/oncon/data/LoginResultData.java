/*
 * Holds the outcome of a login call: the response code and body given to the constructor, plus
 * msg, tgt and status set through setters. The status field alone decides success and which error
 * text is shown, and it is 0 until setStatus is called.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class LoginResultData {

	public int responseCode;
	public String responseContent;

	public String msg;
	public String tgt;
	public int status;

	public LoginResultData() {

	}

	public LoginResultData(int responseCode, String responseContent) {
		super();
		this.responseCode = responseCode;
		this.responseContent = responseContent;
	}

	/**
	 * Returns an empty string when status is 0; otherwise it returns msg, which is null if it was
	 * never set.
	 */
	public String getErrorInfo() {
		if (isSuccess()) {
			return "";
		}
		return msg;
	}

	public String getMsg() {
		return msg;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public int getStatus() {
		return status;
	}

	public String getTgt() {
		return tgt;
	}

	public boolean isPwdError() {
		return status == 2;
	}

	/**
	 * The cheap brace checks reject empty or non-object bodies before the full JSONObject parse.
	 * Any parse failure is logged and reported as false.
	 */
	public boolean isResJson() {
		if (TextUtils.isEmpty(responseContent) || !responseContent.startsWith("{") || !responseContent.endsWith("}")) {
			return false;
		}
		try {
			new JSONObject(responseContent);
			return true;
		} catch (Throwable e) {
			Log.e(e);
			return false;
		}
	}

	public boolean isSuccess() {
		return status == 0;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTgt(String tgt) {
		this.tgt = tgt;
	}

}
