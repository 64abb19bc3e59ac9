/*
 * Uploads a local file to a server as a multipart POST and downloads a URL to a local file,
 * reporting each outcome through a listener interface. upload calls uploadFileTemp on the caller's
 * thread. uploadFileTemp builds a query URL from NetConnectMan.UPLOAD_URL, a random six-digit
 * number, the device id and fileType. It then reads the JSON reply into a "path/alias" string.
 * download starts a DownloadThread that runs downloadFile and deletes the destination file on
 * failure before notifying the listener.
 */
package com.ralreno.onloc.filehttp;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.NetConnectMan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.JsonUtil2;

/**
 * 文件上传下载
 */

public class Fastdfs {
	/**
	 * 删除本地文件
	 * @param filePath
	 */
	public static boolean deleteF(String filePath) {
		// True means a file existed at the path when checked; the value returned by delete() does
		// not affect the result.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
				return true;
			}
		}
		return false;
	}

	/**
	 * 上传文件，成功时返回服务器上的文件路径，失败时返回null
	 * @param srcFilePath
	 * @param fileType
	 * @param context 
	 * @return
	 */
	private String uploadFileTemp(String srcFilePath,String fileType, Context context) {
		// A missing source returns null before any network work, which upload turns into a failed
		// callback.
		File file = new File(srcFilePath);
		if (!file.exists()) {
			return null;
		}
		
		// The list holds one path, so the part loop below writes exactly one part, named "file0".
		List<String> files = new ArrayList<String>();
		files.add(srcFilePath);

		URL url = null;
		HttpURLConnection connection = null;
		String urlString = "";
		DataOutputStream ds = null;
		OutputStream os =null;
		DataInputStream dis = null;
		InputStream is = null;

		try {
			// The random number follows UPLOAD_URL with no separator, and fileType is inserted as
			// is, so it must already be valid inside a query string.
			urlString = NetConnectMan.UPLOAD_URL+getRandomNumber()+"&imei="+DeviceHelper.getDeviceIdOrFallback(context)+"&fileType="+fileType+"&uploadType=0";
			Log.log(AppConfig.LOG_TAG, "urlString===" + urlString);
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.setRequestProperty("Charsert", "UTF-8");
			// This boundary must match both the Content-Type header and every delimiter written
			// below, or the server cannot split the body into parts.
			String boundry = "---------7d4a6d158c9";
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundry);
			os = connection.getOutputStream();			
			ds = new DataOutputStream(os);
			
			// The leading CRLF ends the last part's data, then "--boundary--" closes the whole
			// body.
			String shouwei = "\r\n--" + boundry + "--\r\n";
			
		    byte[] endData = shouwei.getBytes();
		    int lenght = files.size();
		    
        for (int i = 0; i < lenght; i++) {
            String filePath = files.get(i);
            File file2 = new File(filePath);
            // Each part is a delimiter line, a Content-Disposition naming field "file"+i and the
            // file's name, a content type, then a blank line before the raw bytes.
            String fn = "Content-Disposition: form-data;name=\"file" + i + "\";filename=\"" + file2.getName() + "\"\r\n";
            String fh = "--" + boundry + "\r\n" + fn + "Content-Type:application/octet-stream" + "\r\n\r\n";
            ds.write(fh.getBytes());

            dis = new DataInputStream(new FileInputStream(file2));
            int size = 1024;
            byte[] buffer2 = new byte[size];
            int length = -1;
            while ((length = dis.read(buffer2)) != -1) {
                ds.write(buffer2, 0, length);
            }
            // CRLF ends this part's data before the next delimiter or the closing one.
            ds.write("\r\n".getBytes());
            //关闭输入流
            dis.close();
        }
        //完成上传数据
        ds.write(endData);
        ds.flush();
        ds.close();
        
        // 读取返回数据
        int res = connection.getResponseCode();
        if (res == 200) {    
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Stays empty when fileInfo has no entries, which upload then reports as a failure.
            String value = "";
            is = connection.getInputStream();
            int c1 = 0;
            byte[] buffer2 = new byte[1024];
            while ((c1 = is.read(buffer2)) != -1) {
                bao.write(buffer2, 0, c1);
            }
            byte[] cb = bao.toByteArray();
            bao.close();

            String inputLine = (new String(cb, "UTF-8").trim());
            // Expects a JSON body whose "response" object holds "code" and a "fileInfo" array.
            JSONObject serJson = JsonUtil2.getJSONObject(JsonUtil2.parseObject(inputLine), "response");

            if (!serJson.isNull("code") && "1".equals(serJson.getString("code")) ) {
                //1成功
                JSONArray lstObj = JsonUtil2.getJSONArray(serJson, "fileInfo");
                int len = lstObj.length();
                // Each entry overwrites value, so only the last entry is returned; for example
                // fileSystemPath "g1/M00" and aliasFileName "a.jpg" give "g1/M00/a.jpg".
                for (int i = 0; i < len; i++) {
                    JSONObject obj = lstObj.getJSONObject(i);

                    String filesystempath = obj.getString("fileSystemPath");
                    // These results are discarded, but org.json's getString throws when a key is
                    // absent, so an entry lacking fileName or fileSize ends in the catch and
                    // returns null.
                    obj.getString("fileName");
                    String aliasfilename = obj.getString("aliasFileName");
                    obj.getString("fileSize");

                    value = StringUtil.repNull(filesystempath).concat("/")
                            .concat(StringUtil.repNull(aliasfilename));
                }
            } else {
                return null;
            }
            bao.close();
            if (is != null) {
                is.close();
            }
            return value;
        } else {
            return null;
        }

		} catch (Exception e) {
			// Any exception, including a JSON parse error, ends the upload with null.
			Log.log(AppConfig.LOG_TAG, "上传文件失败" + e);
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path; an IOException raised while closing is only logged.
			try {
				if (ds != null) {
					ds.close();
				}
				if (os != null) {
					os.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
				}

			} catch (IOException e) {
				Log.logException(AppConfig.LOG_TAG, e.getMessage(),e);
			}
		}
	}

	/**
	 * Non-static inner class, so it can call downloadFile on the enclosing Fastdfs instance.
	 */
	public class DownloadThread extends  Thread{
		public String m_imgUrl;
		public String m_dstFilePath;
		public  OnDownloadFinishLisener mLisener;
		public DownloadThread(String imgUrl,String dstFilePath,OnDownloadFinishLisener lisener){
			m_imgUrl = imgUrl;
			m_dstFilePath = dstFilePath;
			mLisener = lisener;
		}
		@Override
		public void run(){
			try{
				// On a nonzero result the possibly partial destination file is deleted before
				// reporting false; with no listener set, nothing is deleted.
				int ret = downloadFile(m_imgUrl,m_dstFilePath);
				if(mLisener != null){
					if(ret == 0){
						mLisener.onDownloadFinish(true);
					}else{
						deleteF(m_dstFilePath);
						mLisener.onDownloadFinish(false);
					}
				}
			}catch(Exception e){
				// Also reached when the listener's own callback throws, in which case the listener
				// is called a second time with false.
				Log.logException(AppConfig.LOG_TAG, e.getMessage(),e);
				if(mLisener != null){
					mLisener.onDownloadFinish(false);
				}
			}
		}
	}

	/**
	 * Returns at once; the listener is called on the new thread, not the caller's.
	 */
	public void download(String imgUrl,String dstFilePath,OnDownloadFinishLisener lisener){
          new DownloadThread(imgUrl,dstFilePath,lisener).start();
	}
	/**
	 * 下载文件，成功返回0，失败返回-1
	 * @param imgUrl
	 * @param dstFilePath
	 * @return
	 */
	public int downloadFile(String imgUrl,String dstFilePath) {

		InputStream inStream = null;
		HttpURLConnection httptemp = null;
		FileOutputStream fs = null;
		try {
			// Null arguments fail without any network access.
			if(imgUrl == null || dstFilePath == null){
				return -1;
			}
			URL url = new URL(imgUrl);
			httptemp = (HttpURLConnection)url.openConnection();

			// Both the connect and read timeouts are 180000 ms, which is three minutes.
			httptemp.setConnectTimeout(180000);
			httptemp.setReadTimeout(180000);
			httptemp.setRequestProperty("Connection", new String("Keep-Alive"));
			httptemp.connect();
			inStream = httptemp.getInputStream();

			byte[] buffer = new byte[1024];
			int haveRead = 0;
			//write to local
			File dstFile = new File(dstFilePath);
			File dstParentFile = dstFile.getParentFile();
			// getParentFile returns null for a path without a parent directory; that throws here
			// and the catch returns -1.
			if(!dstParentFile.exists()){
				dstParentFile.mkdirs();
			}
			fs = new FileOutputStream(dstFile);

			while ((haveRead = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, haveRead);
				fs.flush();
			}

		} catch (Exception e) {
			Log.logException(AppConfig.LOG_TAG, e.getMessage(),e);
			return -1;
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (fs != null)
					fs.close();

				if (httptemp != null)
					httptemp.disconnect();

			} catch (IOException e) {
				Log.logException(AppConfig.LOG_TAG, e.getMessage(),e);
			}
		}

		// Reached only when the try completes; HttpURLConnection.getInputStream throws for error
		// statuses such as 404, so those return -1 instead.
		return 0;

	}

	/**
	 * nextInt(899999) yields 0 to 899998, and adding 100000 gives 100000 to 999998, which is
	 * always six digits.
	 */
	public int getRandomNumber(){
		//创建Random对象
		Random r = new Random();
		// 获取数字
		int verifyCode = r.nextInt(899999)+100000;
		return verifyCode;
	}

	/**
	 * Blocks the calling thread until the request ends, so on Android it cannot run on the main
	 * thread, where network access is refused.
	 */
	public void upload(String srcFilePath,String fileType,Context context,onUploadFinishLisener lisener) {
		String serverUrl =this.uploadFileTemp(srcFilePath,fileType,context);
		Log.log(AppConfig.LOG_TAG,"上传文件后返回的URL="+serverUrl);
		if (lisener!=null) {
			// Treats null, "" and the text "null" in any letter case as failure.
			if(TextUtils.isEmpty(serverUrl) || "null".equalsIgnoreCase(serverUrl)){	
				lisener.onUploadFinish(false, null);
			}else{		
				
				lisener.onUploadFinish(true, serverUrl);
			}
		}
	}

	public interface OnDownloadFinishLisener{
		void onDownloadFinish(boolean result);
	}
	/**
	 * respURL carries the "path/alias" string on success and null on failure.
	 */
	public interface onUploadFinishLisener{
		void onUploadFinish(boolean result,String respURL);
	}
}
