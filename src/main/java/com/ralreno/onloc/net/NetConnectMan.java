/*
 * Holds the location module's network settings and identity: HTTP base and upload URLs and a UDP
 * host read through AppConfig.setting, a fixed UDP port, a heartbeat interval, and per-instance
 * app and imei fields.
 */
package com.ralreno.onloc.net;

import unnamed.AppConfig;
import com.ralreno.oncon.application.MyApplication;

public class NetConnectMan {
	
    public static  String HTTP_ADDRESS = AppConfig.setting("app.location.server", AppConfig.SERVER);
	
    /**
     * The URL ends in an empty id= query parameter, so callers append the file id directly.
     */
    public static  String UPLOAD_URL = AppConfig.setting("app.location.upload", AppConfig.SERVER) + "/fileSys/uploadFile?id=";
    
	/**
	 * UDP endpoint paired with UDP_PORT; the host is a setting (this machine unless set).
	 */
	public static final String UDP_HOST = AppConfig.setting("app.location.udp.host", "127.0.0.1");
	public static final int UDP_PORT = 9504;

	// 发送心跳的间隔（毫秒）
	public static final int HEART_BEAT_INTERVAL = 60000;

	public MyApplication app;
	public String imei = "000000000000000";

	public MyApplication getApp() {
		return app;
	}

	public String getImei() {
		return imei;
	}
}
