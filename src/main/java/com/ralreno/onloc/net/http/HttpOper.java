/*
 * Opens one HttpURLConnection per httpReq call and keeps it in _conn, which the three getters then
 * read. httpReq must run before any getter, and each new httpReq replaces the stored connection.
 * Failures while opening or connecting are logged and swallowed, so a failure shows up only when a
 * getter touches _conn.
 */
package com.ralreno.onloc.net.http;

import com.ralreno.core.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpOper {
	public static final String TAG = "HttpOper";
	public HttpURLConnection _conn;

	private HttpURLConnection getURLConnection(String requestURL) throws Exception {
		return (HttpURLConnection) new URL(requestURL).openConnection();
	}

	public void httpReq(String requestURL, String reqMethod) {
		try {
			_conn = getURLConnection(requestURL);
			_conn.setRequestProperty("Encoding", "UTF-8");
			_conn.setConnectTimeout(5000); // 设置连接超时时间和读取超时时间
			_conn.setReadTimeout(30000);
			// The method name is matched case-insensitively; any value other than "post" leaves
			// the connection at its default GET.
			if (reqMethod.equalsIgnoreCase("post")) {
				_conn.setRequestMethod("POST");
				_conn.setDoInput(true); // 设置是否从httpUrlConnection读入，默认情况下是true;
			}
			_conn.connect();
		} catch (Exception e) {
			Log.e(TAG, "出错：升级URL：" + requestURL, e);
		}
	}

	/** 获得响应的内容 **/
	public InputStream getResponseBody() throws IOException {
		return _conn.getInputStream();
	}

	/** 获取HTTP响应头字段 **/
	public Map<String, List<String>> getResponseHeader() {
		return _conn.getHeaderFields();
	}

	/** 获取响应的状态码 **/
	public int getResponseCode() {

		try {
			return _conn.getResponseCode();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			// Zero is not a valid HTTP status, so callers can tell an I/O failure from a real
			// response code.
			return 0;
		}
	}
}
