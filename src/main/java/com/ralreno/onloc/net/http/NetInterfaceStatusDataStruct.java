/*
 * Carries the outcome of one network request: a status string taken from the STATUS_* constants, a
 * message text, and an optional payload in obj that callers cast as they need.
 */
package com.ralreno.onloc.net.http;

public class NetInterfaceStatusDataStruct {
	// 网络请求成功
	public static final String STATUS_SUCCESS = "1";
	// 网络请求失败
	public static final String STATUS_FAILED = "2";
	// 手机未激活
	public static final String STATUS_MOBILE_NO_ACTIVATION = "3";
	// 工号未绑定
	public static final String STATUS_ONLOC_NOBOUND = "4";
	// 网络请求超时
	public static final String STATUS_TIMEOUT = "-999";

	// 网络请求状态，取值见STATUS_*
	public String status;

	// 返回状态或错误信息描述
	public String message;

	// 其他数据
	public Object obj;

	/**
	 * Leaves status, message and obj null; callers that trim the message need setMessage before
	 * handing this on.
	 */
	public NetInterfaceStatusDataStruct(){

	}

	/**
	 * Sets the fields through the setters; obj stays null until setObj is called.
	 */
	public NetInterfaceStatusDataStruct(String status, String message){
		setStatus(status);
		setMessage(message);
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Object getObj() {
		return obj;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
