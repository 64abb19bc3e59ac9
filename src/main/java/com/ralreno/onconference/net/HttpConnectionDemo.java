/*
 * Small HTTP helpers over URLConnection. Two methods POST bytes and return the response as a
 * stream or as a logged string, one sends a GET and returns the raw bytes, and one POSTs and
 * returns the body line by line. Errors are swallowed, and callers get null or "" instead of an
 * exception.
 */
package com.ralreno.onconference.net;

import com.ralreno.onconference.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnectionDemo {

	public static InputStream getPostInputStream(String url, byte[] message)
	{

		URL requestUrl = null;
		HttpURLConnection http = null;
		try
		{
			requestUrl = new URL(url);
			// setDoOutput makes HttpURLConnection send a POST. Content-Length is the byte count.
			// Any exception returns null. The caller owns the returned stream and must close it.
			http = (HttpURLConnection) requestUrl.openConnection();
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setRequestProperty("Accept", "text/xml");
			http.setRequestProperty("Content-Length", message.length + "");
			OutputStream out = http.getOutputStream();
			out.write(message);
			out.flush();
			

			return http.getInputStream();
		} catch (Exception ex)
		{
			return null;
		}

	}
	
	/**
	 * Posts the message and returns the response body; the request and the
	 * response are logged in chunks of 1000 characters.
	 * @param url
	 * @param message
	 * @return the response body, or "" on failure
	 */
	public static String getPostStr(String url, String message) {

		InputStream is = null;
		ByteArrayOutputStream bos = null;
		int len = 0;
		byte[] data = null;
		String temp = "";
		
		try
		{
			int reqCount = 0;
			// Ceiling division for log chunks. A 2500-character message gives 3 chunks (0-999,
			// 1000-1999, 2000-2499), and an empty message logs nothing.
			if(message.length()%1000==0){
				reqCount = message.length()/1000;
			} else {
				reqCount = message.length()/1000+1;
			}
			for (int j = 0; j < reqCount; j++) {
				Log.d(Log.TAG, "req:"+reqCount+":"+j+":"+message.substring(j*1000,(j+1)*1000>message.length()?message.length():(j+1)*1000));
			}
			is = getPostInputStream(url, message.getBytes());
			data = new byte[1024];
			StringBuffer sb = new StringBuffer("");
			bos = new ByteArrayOutputStream();
			while ((len = is.read(data)) > 0)
			{
				bos.write(data, 0, len);
			}
			// The response is decoded with the default charset. temp is assigned only when the
			// full read succeeds, so a failure mid-read still returns "".
			temp = sb.append(bos.toString()).toString();
			int count = 0;
			// The response is split into 1000-character log chunks with the same ceiling rule as
			// the request.
			if(temp.length()%1000==0){
				count = temp.length()/1000;
			} else {
				count = temp.length()/1000+1;
			}
			for (int j = 0; j < count; j++) {
				Log.d(Log.TAG, "res:"+count+":"+j+":"+temp.substring(j*1000,(j+1)*1000>temp.length()?temp.length():(j+1)*1000));
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e1) {
				}
				is = null;
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e1) {
				}
				bos = null;
			}
			
		}
		
		return temp;
	}
	
	public static byte[] sendGet(String url) {

		URL requestUrl = null;
		URLConnection http = null;
		InputStream is = null;
		ByteArrayOutputStream outSteam = null;
		try {
			requestUrl = new URL(url);
			http = requestUrl.openConnection();
			// This is the only method that sets timeouts: 5 seconds to connect and 30 seconds per
			// read.
			http.setConnectTimeout(5000);
			http.setReadTimeout(30000);
			http.setRequestProperty("Accept", "text/xml");
			http.connect();
			is = http.getInputStream();
			outSteam = new ByteArrayOutputStream(1024);
			byte[] buf = new byte[1024];
			int len = 0;
			// If a read fails partway, the catch lets the bytes already buffered be returned.
			while ((len = is.read(buf)) != -1) {
				outSteam.write(buf, 0, len);
			}

		} catch (Exception ex) {
			System.out.println("发送GET请求出现异常！" + ex);
			ex.printStackTrace();
		}
		// returns whatever was read, or null if nothing could be read
		return outSteam != null ? outSteam.toByteArray() : null;
	}
	
	public static String sendPost(String url, byte[] message) {
		String result = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
			// 发送POST请求必须设置如下两行
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setRequestProperty("Accept", "text/xml");
			// The connection posts in the same way as getPostInputStream, but only IOException is
			// caught here, so other runtime exceptions reach the caller.
			conn.setRequestProperty("Content-Length", message.length + "");
			OutputStream out = conn.getOutputStream();
			out.write(message);
			out.flush();

			// 获取URLConnection对象对应的输入流
			InputStream is = conn.getInputStream();
			in = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is prefixed with "\n", so the lines "a" and "b" give "\na\nb". Line
				// endings are normalized, and an empty body or a failure gives "".
				result += "\n" + line;
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
