package com.ralreno.onloc.net;

import com.ralreno.oncon.application.MyApplication;

public class NetConnectMan {
	
    /**
     * Base address is a mutable static, so any code may repoint every later request at runtime.
     */
    public static  String HTTP_ADDRESS = "http://data.location.example";
	
    public static  String UPLOAD_URL = "http://lbs.location.example/fileSys/uploadFile?id=";
    
	/**
	 * Fixed UDP endpoint paired with UDP_PORT; both are compile-time constants, unlike the mutable
	 * HTTP addresses above.
	 */
	public static final String UDP_HOST = "203.0.113.10";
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
