/*
 * Implements the Fastdfs operations over HTTP. Uploads and downloads are delegated to a BaseApi
 * built from the IM core's context. Deletion opens its own connection to the file proxy's delete
 * endpoint and treats a response body of "0" as success. The endpoint URLs are built once, when
 * the class loads, from AppConfig.serverUrl. The class also has helpers for parsing JSON text and
 * copying local files.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.BaseApi;

public class FastdfsHttp extends Fastdfs {
    
    public static String DOWNLOAD_URL=AppConfig.serverUrl("/fastdfs/");
    public static String UPLOAD_URL=AppConfig.serverUrl("/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=");
    public static final String DELETE_URL=AppConfig.serverUrl("/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=");
    
  
    public FastdfsHttp() {
        
    }
    
    /**
     * Returns null for null or empty input and also for text that is not valid JSON, because the
     * parse exception is swallowed.
     */
    public static JSONObject getJsonObjectBystr(String str) {
        JSONObject obj = null;
        try {
            if(str != null && !"".equals(str)) {
                obj = new JSONObject(str);
            }
        } catch(Exception e) {
        }
        return obj;
    }
    
    /**
     * Copies srcFile to destFile in 1 KB chunks. It returns false without copying when the source
     * is missing, is not a regular file or cannot be read, or when the destination exists and
     * rewrite is false. With rewrite true, an existing destination is deleted first. Missing
     * parent directories are created, and an I/O error is logged and returns false.
     */
    public boolean copyfile(File srcFile, File destFile,Boolean rewrite)
    {

        if(!srcFile.exists()) { 
            return false;
        }else if(!srcFile.isFile()){
            return false;
        }else if(!srcFile.canRead()){
            return false;
        }
        if(!destFile.getParentFile().exists()){
            destFile.getParentFile().mkdirs();
        }
        if(destFile.exists()){
            if(!rewrite){
                return false;
            }
            destFile.delete();
        }

        try {
            FileInputStream fis = new FileInputStream(srcFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int c;
            while ((c=fis.read(buffer))>0) {
                fos.write(buffer,0,c);
            }
            fis.close();
            fos.close();

        } catch(Exception ex) {
            Log.error(Constants.LOG_TAG, ex.getMessage(), ex);
            return false;
        }
        
        return true;

    
    }
   
    @Override
    public int deleteFile(String url) {
        if(url == null) {
            return -1;
        }
        InputStream inStream = null;
        try {
            URL urlD = null;
            HttpURLConnection urlConnection = null;

            // The id or URL is appended verbatim as the fileNameOrId query value.
            urlD = new URL(DELETE_URL + url);
            urlConnection = (HttpURLConnection) urlD.openConnection();
            // Waits up to 10 s to connect and up to 30 s for data.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.connect();
            inStream = urlConnection.getInputStream();
            byte[] bt = new byte[1024];
            // The body is taken from a single read of at most 1024 bytes. The unfilled rest of the
            // buffer stays zero and trim strips those NUL characters, so a body of "0" becomes
            // exactly "0" and yields 0.
            inStream.read(bt);
            String result = new String(bt).trim();
            if(result.equals("0")){
                return 0;
            }else{
               return -1;
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status raised by getInputStream, is logged and
            // falls through to -1.
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }finally{
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Log.error(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
        }
        return -1;
    }

    @Override
    public int downloadFile(String fileName, String filePath) {
        // Null arguments return -1, which DownloadThread reports as a failure.
        if(fileName == null || filePath == null) {
            return -1;
        }
        return new BaseApi(OnconIMCore.getInstance().getContext()).downloadFile(fileName, filePath);
    }

    @Override
    public ApiResult uploadFile(String filePath) {
        // The returned ApiResult supplies the file id, URL, code and message that the upload
        // threads read.
        return new BaseApi(OnconIMCore.getInstance().getContext()).uploadFile(filePath);
    }
}
