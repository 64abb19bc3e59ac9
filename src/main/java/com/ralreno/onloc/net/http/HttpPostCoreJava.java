/*
 * Sends a byte array as an HTTP request body and returns the response text read as UTF-8. The
 * reader and both streams are kept in fields so that close() can release them apart from sendPost.
 * sendPost also closes them in its finally block. Every exception is logged and then rethrown to
 * the caller.
 */
package com.ralreno.onloc.net.http;

import com.ralreno.core.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppConfig;

public class HttpPostCoreJava{
	public BufferedReader postin = null;
	public InputStream inputStream = null;
	public OutputStream postOutputStream = null;
    
    /**
     * 发送POST请求,data为二进制，如果是base64对象是data.getBytes("utf-8") 
     */
    public String sendPost(String urlString,byte[] data)throws Exception {
    	String result = "";
        
    	try{ 
    		URL url = new URL(urlString);
    		
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setConnectTimeout(60*1000);
            httpURLConnection.setReadTimeout(60*1000);
            httpURLConnection.setDoInput(true); // 用于读取响应
            // setDoOutput(true) makes HttpURLConnection send the body, which switches the request
            // from GET to POST without an explicit setRequestMethod.
            httpURLConnection.setDoOutput(true); // 用于发送请求            
            httpURLConnection.setRequestProperty("Encoding","GBK");
            // data must be non-null: its length is read here, and a null array fails before any
            // bytes are sent, with the exception logged and rethrown below.
            httpURLConnection.setRequestProperty("Content-Length",data.length+"");
             
            
            postOutputStream = httpURLConnection.getOutputStream();     
            postOutputStream.write(data);
            postOutputStream.flush();
            
            // Reading the status first lets it be logged even when the body can't be read; for an
            // error status getInputStream below throws IOException, which is logged and rethrown.
            int responseCode = httpURLConnection.getResponseCode();
    		Log.e(AppConfig.LOG_TAG,"responseCode="+responseCode);

            // 读取返回内容
            inputStream = httpURLConnection.getInputStream();
            postin = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            String temp = "";
            while ((temp = postin.readLine()) != null) {
                // 对结果进行拼接处理
                result += '\n' +temp;
            }
            
        } catch (IOException e) {
            Log.e(AppConfig.LOG_TAG,e.getMessage(),e);
            throw e;
        }catch(Exception e){
        	Log.e(AppConfig.LOG_TAG,e.getMessage(),e);
        	throw e;
        } finally {
        	try {
				// The reader is closed before the stream it wraps; closing inputStream again
				// afterwards is harmless.
				if(postin != null){
			        postin.close();
			    }
			    if(inputStream != null){
			        inputStream.close();
			    }
			    if(postOutputStream != null){
			        postOutputStream.close();
			    }
			} catch (IOException e) {
				Log.e(AppConfig.LOG_TAG,e.getMessage(),e);
			}
        }
		
        return result;
    }
    
    
    /**
     * 关闭
     */
    public void close(){
    	// The fields are not reset to null, so calling close after sendPost closes the same
    	// objects a second time.
    	try {
    		if(postin != null){
		        postin.close();
		    }
		    if(inputStream != null){
		        inputStream.close();
		    }
		    if(postOutputStream != null){
		        postOutputStream.close();
		    }
		} catch (IOException e) {
			Log.e(AppConfig.LOG_TAG,e.getMessage(),e);
		}
    }
}
