/*
 * Uploads local files as a raw HTTP POST body and downloads remote files to disk, reporting each
 * outcome to a listener and to AnalyticsAgent through a RequestLog. uploadFile first makes a
 * compressed copy for non-circle uploads, sends it, and extracts a file id from a reply that may
 * be plain, encrypted, wrapped in <result> tags or JSON. uploadFileWithCallback and upload wrap
 * that call with an UploadListener. Downloads run on a DownloadThread, which picks
 * downloadSecureFile or downloadFile by URL scheme. Both download methods stream into a .tmp file
 * and rename it to the target when the body ends. uploadFile and both download methods block the
 * calling thread until the transfer ends or times out.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 上传下载文件
 */

public class FileTransfer {

	/**
	 * Callback for uploads: a true success comes with the server file id, and a false one always
	 * comes with a null id.
	 */
	public interface UploadListener {
		public void onUploadFinish(boolean success, String fileid);

	}

	/**
	 * filePath is the path the download method held at the time; with useServerFileName it already
	 * includes the server-chosen file name.
	 */
	public interface DownloadFinishListener {
		public void onDownloadFinish(boolean success, String filePath);

	}

	/**
	 * 上传文件
	 * 
	 * @param isCircle
	 *            是否朋友圈
	 */
	public void uploadFileWithCallback(final String filepath,
			final boolean isCircle, final UploadListener listener,
			final String urlPrefix) {
		// Runs the upload on the caller's thread, so the listener hears nothing until uploadFile
		// returns.
		String fileid = uploadFile(filepath, isCircle, urlPrefix);
		if (listener != null) {
			// A reply id that is the text "null", in any case, is reported as failure, just like a
			// null or empty id.
			if (!TextUtils.isEmpty(fileid) && !"null".equalsIgnoreCase(fileid)) {
				listener.onUploadFinish(true, fileid);
			} else {
				listener.onUploadFinish(false, null);
			}
		}
	}

	/**
	 * 安全下载文件（https）
	 * 
	 * @return 成功返回0，否则返回-1
	 */
	public int downloadSecureFile(String fileUrl, String savePath,
			String cookie, boolean useServerFileName,
			DownloadFinishListener listener) {
		// Null arguments return -1 without notifying the listener.
		if (fileUrl == null || savePath == null) {
			return -1;
		}

		RequestLog reqLog = new RequestLog();

		InputStream is = null;
		OutputStream os = null;
		HttpsURLConnection conn = null;
		URL url;
		int result = -1;

		// Both outcomes notify the listener, from different places: success inside the try just
		// before returning 0, failure after the finally block with false.
		try {
			url = new URL(fileUrl);
			conn = (HttpsURLConnection) url.openConnection();
			// 设置连接超时为180秒
			conn.setConnectTimeout(180000);
			conn.setReadTimeout(180000);
			// 为了保持长连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// 连接
			conn.connect();
			is = conn.getInputStream();
			// With useServerFileName, savePath is treated as a directory and the name comes from
			// the response: savePath "/data/dl" and a guessed name "a%20b.pdf" become "/data/dl/a
			// b.pdf".
			if (useServerFileName) {

				String content_disposition = "";
				// Header names are matched case-insensitively by substring, and the first match
				// wins; the null key that holds the status line is skipped by the isEmpty check.
				for (String s : conn.getHeaderFields().keySet()) {
					if (!TextUtils.isEmpty(s)
							&& (s.toLowerCase().indexOf("content-disposition")) > -1) {
						content_disposition = conn.getHeaderField(s);
						break;
					}
				}

				String mime_type = "";
				for (String s : conn.getHeaderFields().keySet()) {
					if (!TextUtils.isEmpty(s)
							&& (s.toLowerCase().indexOf("content-type")) > -1) {
						mime_type = conn.getHeaderField(s);
						break;
					}
				}

				String filename = URLDecoder.decode(URLUtil.guessFileName(
						fileUrl, content_disposition, mime_type));

				// Keeping only the last path segment means a name such as "dir/y.pdf" is saved as
				// "y.pdf" directly inside savePath.
				filename = new File(filename).getName();
				savePath = savePath + "/" + filename;
				Log.print(AppConfig.TAG, "downloadfile:" + content_disposition
						+ ";" + mime_type + ";" + filename);

			}

			// The body is written to savePath plus ".tmp", so savePath itself only appears once
			// the whole stream has been read.
			File tmpfile = new File(savePath.concat(".tmp"));

			// 保证目录存在
			File parentfile = tmpfile.getParentFile();
			// getParentFile returns null for a bare name with no directory part, which would throw
			// here and be handled by the catch below.
			if (!parentfile.exists()) {
				parentfile.mkdirs();
			}
			os = new FileOutputStream(tmpfile);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				os.flush();
			}
			result = 0;
			// 重命名文件
			tmpfile.renameTo(new File(savePath));

			// The success callback runs inside the try, so an exception it throws is caught below:
			// the saved file is deleted and the listener is then called a second time, with false.
			if (listener != null) {
				listener.onDownloadFinish(true, savePath);
			}

			// A RequestLog is reported through AnalyticsAgent.reportError on success too, with an
			// empty error message.
			reqLog.record("", "");
			AnalyticsAgent.reportError(reqLog);
			return 0;

		} catch (Exception e1) {
			// 删除下载失败的文件
			deleteFile(savePath);

			Log.printException(e1);
			reqLog.record("", e1.getMessage());
			AnalyticsAgent.reportError(reqLog);

		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// 删除临时文件
				File tmpFile = new File(savePath.concat(".tmp"));
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			} catch (IOException e2) {
				Log.printException(e2);
			}
		}

		// Reached only when the try did not return, that is after an exception, so result is still
		// -1 here.
		if (listener != null) {
			listener.onDownloadFinish(false, savePath);
		}

		return result;

	}

	/**
	 * 上传文件
	 * 
	 * @param isCircle
	 *            是否朋友圈
	 * @return 上传成功返回一个唯一标识符，否则返回null
	 */
	public String uploadFile(String filepath, boolean isCircle,
			String urlPrefix) {

		// 判断文件是否存在，若不存在则直接返回
		File file = new File(filepath);
		// A missing source file returns null before any compression or network work.
		if (!file.exists()) {
			return null;
		}

		if (isCircle) {
			file = new File(filepath);

		} else {
			// Other uploads send a compressed copy whose name flattens the path: "/sdcard/a.jpg"
			// becomes FC_IMAGE_DIR + "mini_@@@sdcard@@@a.jpg".
			String filepath2 = ApiVersions.FC_IMAGE_DIR + "mini_"
					+ filepath.replace("/", "@@@");

			file = new File(filepath2);
			// An existing compressed copy is reused instead of being made again.
			if (!file.exists()) {
				// 压缩图片
				ThumbnailUtils.createCompress(
						MyApplication.getApplicationInstance(), new File(
								filepath), file);
			}
		}

		// Covers the case where compression produced no output file.
		if (!file.exists()) {
			return null;
		}

		RequestLog reqLog = new RequestLog();

		OutputStream os = null;
		InputStream is = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		HttpURLConnection conn = null;
		URL url = null;

		try {

			// These params are used only to compute the sign value on the non-FastDFS default URL;
			// they are not sent in the request body.
			Map<String, String> params = new HashMap<String, String>();
			params.put("source", "android");
			params.put("version", "1.0");
			params.put("publicKey", "YOUR_PUBLIC_KEY");

			// With no urlPrefix, AppConfig.useFastdfs chooses between BaseApi.buildUploadUrl and
			// the signed SERVER_URL query. Otherwise urlPrefix gets the URL-encoded file name
			// appended, so "my pic.jpg" becomes "my+pic.jpg".
			if (TextUtils.isEmpty(urlPrefix)) {
				if (AppConfig.useFastdfs) {
					url = new URL(BaseApi.buildUploadUrl(
							FastdfsHttp.UPLOAD_URL, "circle_upload", "3.0",
							file.getName()));

				} else {

					StringBuffer sb = new StringBuffer();
					sb.append(AppConfig.SERVER_URL).append("/user/uploadImg.json?");
					sb.append("source=").append("android");
					sb.append("&version=").append("1.0");
					sb.append("&publicKey=").append("YOUR_PUBLIC_KEY");
					sb.append("&sign=").append(SignUtils.signParams(params, "YOUR_SIGN_KEY"));
					url = new URL(sb.toString());

				}
				Log.d("Fc_Fastdfs.uploadFile.url:" + url);
			} else {
				url = new URL(urlPrefix + URLEncoder.encode(file.getName()));

				Log.d("Fc_Fastdfs.uploadFile.url:" + url);
			}
			reqLog.setRequest("file_upload", url.toString(), url.toString());

			conn = (HttpURLConnection) url.openConnection();

			// The raw file bytes form the whole body with no multipart wrapping, so the server
			// learns the file name only from the URL.
			conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// 设置连接超时为180秒
			conn.setConnectTimeout(180000);
			conn.setReadTimeout(180000);

			// 缓存的最大长度为1k
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			fis = new FileInputStream(file);
			os = conn.getOutputStream();
			int len = -1;

			while ((len = fis.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();

			// Only 200 reads a reply; every other code breaks out and ends in return null.
			int responseCode = conn.getResponseCode();
			Log.d("Fc_Fastdfs.uploadFile.code:" + responseCode);
			switch (responseCode) {
			case 200:

				baos = new ByteArrayOutputStream();
				// 将返回的输入流转换成字符串
				is = conn.getInputStream();
				byte[] buffer2 = new byte[1024];
				int len2 = -1;
				while ((len2 = is.read(buffer2)) != -1) {
					baos.write(buffer2, 0, len2);
				}
				byte[] data = baos.toByteArray();
				baos.close();
				// Trimming keeps surrounding whitespace or a trailing newline from defeating the
				// prefix and <result> checks below.
				String result = new String(data, "UTF-8").trim();
				Log.d("Fc_Fastdfs.uploadFile.response:" + result);
				// 未指定上传地址时

				if (TextUtils.isEmpty(urlPrefix)) {
					// Both prefixes are 14 characters long, so substring(14) keeps only the
					// payload. The 1.0 form goes to CryptoUtil.decrypt with BaseApi.getEncryptIv;
					// the 2.0 form is Base64-decoded and passed to AesCipher.decrypt with
					// BaseApi.getSecretKey.
					if (result.startsWith("encryption1.0:")) {
						result = CryptoUtil.decrypt(result.substring(14),
								BaseApi.getEncryptIv());
						Log.d("Fc_Fastdfs.uploadFile.response2:" + result);
					} else if (result.startsWith("encryption2.0:")) {

						result = new String(AesCipher.decrypt(
								Base64Codec.decode(result.substring(14)),
								BaseApi.getSecretKey()));

						Log.d("Fc_Fastdfs.uploadFile.response2:" + result);
					}

					// 取出file-id
					if (result.startsWith("<result>")
							&& result.endsWith("</result>")) {
						reqLog.record(result, "");
						AnalyticsAgent.reportError(reqLog);
						return result.substring(8,
								result.lastIndexOf("</result>"));
					}
					// JSON replies differ by backend. FastDFS needs a top-level status of "0" and
					// returns fileId; the default server needs response.result of "0" and returns
					// response.object. Any other value falls through to null.
					if (AppConfig.useFastdfs) {
						JSONObject respObj = JsonUtil2.parse(result);
						if (!respObj.isNull("status")
								&& "0".equals(respObj.getString("status"))) {
							reqLog.record(result, "");
							AnalyticsAgent.reportError(reqLog);
							return respObj.getString("fileId");
						}
					} else {

						JSONObject respObj = JsonUtil2.getObject(
								JsonUtil2.parse(result), "response");
						if (!respObj.isNull("result")
								&& "0".equals(respObj.getString("result"))) {
							reqLog.record(result, "");
							AnalyticsAgent.reportError(reqLog);
							return respObj.getString("object");
						}
					}

				} else {
					// With an explicit urlPrefix only the tagged form is accepted, and no
					// decryption is tried.
					if (result.startsWith("<result>")
							&& result.endsWith("</result>")) {
						reqLog.record(result, "");
						AnalyticsAgent.reportError(reqLog);
						return result.substring(8,
								result.lastIndexOf("</result>"));
					}

				}
				break;
			}
		} catch (Exception e) {
			// Any exception here, including a JSON parse failure on a malformed reply, is logged
			// and ends in null.
			reqLog.record("", e.getMessage());
			AnalyticsAgent.reportError(reqLog);
			Log.printException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}

				// finally runs even after the returns above, so a non-circle compressed copy is
				// deleted whether the upload worked or not; for circle uploads file is the
				// caller's original and is kept.
				if (file.exists()&&!isCircle) {// 如果不是朋友圈，删除文件
					file.delete();
				}
			} catch (IOException e2) {
				Log.printException(e2);
			}

		}
		return null;
	}

	/**
	 * 异步下载
	 */
	public void downloadFileAsync(final String fileUrl, final String savePath,
			final DownloadFinishListener listener) {

		// The plain variant sends no cookie and leaves useServerFileName false, so savePath is the
		// exact target file.
		new DownloadThread(fileUrl, savePath, listener).start();
	}

	/**
	 * 异步下载，带cookie的方式
	 */
	public void downloadFileWithCookieAsync(final String fileUrl,
			final String savePath, final String cookie,
			final DownloadFinishListener listener) {

		// Always passes useServerFileName true, so savePath must be a directory that receives the
		// server-named file.
		new DownloadThread(fileUrl, savePath, cookie, true, listener).start();
	}

	/**
	 * One background thread per download; its fields are set by the constructors and read once in
	 * run.
	 */
	public class DownloadThread extends Thread {

		public String url;
		public String savePath;
		public DownloadFinishListener listener;
		public String cookie;

		public boolean useServerFileName = false;

		public DownloadThread(final String fileUrl, final String savePath,
				final DownloadFinishListener listener) {
			this.url = fileUrl;
			this.savePath = savePath;
			this.listener = listener;
		}

		public DownloadThread(final String fileUrl, final String savePath,
				final String cookie, boolean useServerFileName,
				final DownloadFinishListener listener) {
			this.url = fileUrl;
			this.savePath = savePath;
			this.listener = listener;
			this.useServerFileName = useServerFileName;
			this.cookie = cookie;
		}

		@Override
		public void run() {

			try {
				// The scheme check is case-sensitive: only a lowercase "https:" prefix takes the
				// HttpsURLConnection path. A null url makes startsWith throw, which the catch
				// turns into a failure callback.
				if (url.startsWith("https:")) {
					downloadSecureFile(url, savePath, cookie, useServerFileName,
							listener);
				} else {
					downloadFile(url, savePath, cookie, useServerFileName,
							listener);

				}
			} catch (Exception e) {

				// Both download methods catch their own exceptions, so this mainly handles a null
				// url and anything thrown by their final listener call.
				Log.printException(e);
				if (listener != null) {
					listener.onDownloadFinish(false, savePath);
				}
			}
		}

	}

	/**
	 * 删除文件
	 * 
	 * @return 文件存在并已删除时返回true
	 */
	public static boolean deleteFile(String filepath) {
		if (filepath == null) {
			return false;
		}
		File file = new File(filepath);
		// The return value shows only that the file existed; the result of delete is not checked.
		if (file.exists()) {
			file.delete();

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same flow as downloadSecureFile over a plain HttpURLConnection, with a separate catch for
	 * FileNotFoundException.
	 */
	public int downloadFile(String fileUrl, String savePath, String cookie,
			boolean useServerFileName, DownloadFinishListener listener) {
		if (fileUrl == null || savePath == null) {
			return -1;
		}

		RequestLog reqLog = new RequestLog();

		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		URL url;
		int result = -1;

		try {
			url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为180秒
			conn.setConnectTimeout(180000);
			conn.setReadTimeout(180000);
			// 为了保持长连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// 连接
			conn.connect();
			is = conn.getInputStream();
			if (useServerFileName) {

				String content_disposition = "";
				for (String s : conn.getHeaderFields().keySet()) {
					if (!TextUtils.isEmpty(s)
							&& (s.toLowerCase().indexOf("content-disposition")) > -1) {
						content_disposition = conn.getHeaderField(s);
						break;
					}
				}

				String mime_type = "";
				for (String s : conn.getHeaderFields().keySet()) {
					if (!TextUtils.isEmpty(s)
							&& (s.toLowerCase().indexOf("content-type")) > -1) {
						mime_type = conn.getHeaderField(s);
						break;
					}
				}

				String filename = URLDecoder.decode(URLUtil.guessFileName(
						fileUrl, content_disposition, mime_type));

				filename = new File(filename).getName();
				savePath = savePath + "/" + filename;

				Log.print(AppConfig.TAG, "downloadfile:" + content_disposition
						+ ";" + mime_type + ";" + filename);
			}

			File tmpfile = new File(savePath.concat(".tmp"));

			// 保证目录存在
			File parentfile = tmpfile.getParentFile();
			if (!parentfile.exists()) {
				parentfile.mkdirs();
			}
			os = new FileOutputStream(tmpfile);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				os.flush();
			}
			result = 0;
			// 重命名文件
			tmpfile.renameTo(new File(savePath));

			// As in downloadSecureFile, an exception thrown by this callback lands in a catch
			// below, deletes the saved file and leads to a second, false callback.
			if (listener != null) {
				listener.onDownloadFinish(true, savePath);
			}

			reqLog.record("", "");
			AnalyticsAgent.reportError(reqLog);
			return 0;

		} catch (FileNotFoundException e1) {
			// 删除下载失败的文件
			deleteFile(savePath);

			// HttpURLConnection throws FileNotFoundException from getInputStream for statuses such
			// as 404, so that common case is logged as a message without a stack trace.
			Log.printMessage(e1.getMessage());
			reqLog.record("", e1.getMessage());
			AnalyticsAgent.reportError(reqLog);

		} catch (Exception e1) {
			// 删除下载失败的文件
			deleteFile(savePath);

			Log.printException(e1);
			reqLog.record("", e1.getMessage());
			AnalyticsAgent.reportError(reqLog);

		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// 删除临时文件
				File tmpFile = new File(savePath.concat(".tmp"));
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			} catch (IOException e2) {
				Log.printException(e2);
			}
		}

		// Reached only after an exception, with result still -1.
		if (listener != null) {
			listener.onDownloadFinish(false, savePath);
		}

		return result;
	}

	/** Uploads a file and reports the server file id; original files are sent uncompressed. */
	public void upload(String filepath, boolean original, UploadListener listener, String urlPrefix) {
		// original is passed as isCircle, so original files skip compression and are kept after
		// sending; other files go through the mini_ copy, which is deleted afterward.
		uploadFileWithCallback(filepath, original, listener, urlPrefix);
	}
}
