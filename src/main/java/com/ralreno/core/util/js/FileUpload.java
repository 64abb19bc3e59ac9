/*
 * Uploads a local file on a background thread and hands the outcome to an OnFileUploadListener as
 * JSON holding result (the ApiResult status) and url. With no url, the file is read into memory,
 * Base64-encoded and sent through uploadDfsFile along with its extension. With a url, the file
 * path is passed to ApiClient.uploadFile. Type 2 marks images: in the first mode a PNG thumbnail
 * is encoded instead of the raw bytes, and in the second a thumbnail file is written beside the
 * original and uploaded in its place. The listener runs on the worker thread.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.TeamsHubApiClient;

public class FileUpload {

	/**
	 * Strips the directory and the last extension: "/a/b/photo.jpg" gives "photo", "photo.jpg"
	 * gives "photo", and "/a.b/photo" has its last dot (index 2) before its last slash (index 4),
	 * so it gives "photo".
	 */
	private String getFileNameNoSuff(String fileName) {
		int start = fileName.lastIndexOf("/");
		int end = fileName.lastIndexOf(".");
		if (start >= 0) {
			if (start > end) {
				return fileName.substring(start + 1).trim();
			} else {
				return fileName.substring(start + 1, end).trim();
			}
		} else {
			if (end < 0) {
				return fileName.trim();
			} else {
				return fileName.substring(0, end).trim();
			}
		}
	}

	/**
	 * Returns everything before the last slash, so "/a/b/photo.jpg" gives "/a/b"; a path with no
	 * slash makes substring throw.
	 */
	private String getFileDir(String fileName) {
		if (fileName == null)
			return null;
		int start = fileName.lastIndexOf("/");
		return fileName.substring(0, start);
	}

	/**
	 * Returns the text after the last edg, or a single space when there is none, it sits at index
	 * 0, or it ends the name: "photo.jpg" gives "jpg", and both ".bashrc" and "photo." give " ".
	 */
	private String getExtName(String filename, char edg) {
		int end = filename.lastIndexOf(edg);
		int len = filename.length();
		if (end > 0) {
			if (++end != len)
				return filename.substring(end, filename.length());
			else
				return " ";
		}
		return " ";
	}

	/**
	 * 文件上传
	 * 
	 * @param url
	 * @param filePath
	 * @param listener
	 */
	public void fileUpload(final Context ctx, final String url, final String typetemp, final String filePath,
			final OnFileUploadListener listener) {

		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {

				// typetemp must parse as an int; if it does not, the thread ends and the listener
				// is never called.
				int type = Integer.parseInt(typetemp);

				String str = "";
				if (TextUtils.isEmpty(url)) {
					File file = new File(filePath);
					String suffix = getExtName(filePath, '.');
					if (file.exists()) {
						if(type == 2){
							Bitmap bitmap = ThumbnailUtils.createImageThumbnail(filePath, 1, false);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							byte[] uploadBuffer = baos.toByteArray();
							str = new String(Base64.encode(uploadBuffer, Base64.NO_WRAP));
						}
						else {
							try {
								InputStream in = new FileInputStream(file);
								byte[] uploadBuffer = new byte[(int) file.length()];
								in.read(uploadBuffer);
								in.close();
								str = new String(Base64.encode(uploadBuffer, Base64.NO_WRAP));
							} catch (Exception e) {
								e.printStackTrace();
								str = "";
							}
						}
					} else {
						// A missing file still leads to an upload, with empty content.
						str = "";
					}
					if (TextUtils.isEmpty(url)) {
						TeamsHubApiClient client = new TeamsHubApiClient(ctx);
						ApiResult result = client.uploadDfsFile(str, suffix, 1471228928L);
						JSONObject obj = new JSONObject();
						try {
							obj.put("result", result.getStatus());
							obj.put("url", result.getUrl());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						listener.onPostFileUpload(obj.toString());
					}
				} else {
					// Stays the original path unless a thumbnail file is written successfully.
					String uploadPath = filePath;
					// 图片先生成缩略图再上传
					if (type == 2) {
						String suffix = getExtName(uploadPath, '.');

						// Only jpg, jpeg and png files get a thumbnail; other suffixes upload
						// unchanged even for type 2.
						if (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("png")
						) {
							Bitmap bitmap = ThumbnailUtils.createImageThumbnail(filePath, 1, false);
							// For example, "/a/b/photo.jpg" gives "/a/b/thum_photo.jpg"; the bytes
							// written are PNG whatever the suffix says.
							String fileNameLoacate = "thum_" + getFileNameNoSuff(filePath) + "." + suffix;
							String dir = getFileDir(filePath);
							File fromFile = new File(getFileDir(filePath), fileNameLoacate);
							// Removes any thumbnail left from an earlier upload before writing the
							// new one.
							if (fromFile.exists()) {
								fromFile.delete();
							}
							try {
								FileOutputStream stream = new FileOutputStream(fromFile);
								bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
								stream.flush();
								stream.close();
								uploadPath = dir + File.separator + fileNameLoacate;
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}

					ApiClient client = new ApiClient(ctx);
					ApiResult result = client.uploadFile(url, uploadPath);
					JSONObject obj = new JSONObject();
					try {
						obj.put("result", result.getStatus());
						obj.put("url", result.getUrl());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					listener.onPostFileUpload(obj.toString());
				}
			}
		}).start();
	}

	public interface OnFileUploadListener {
		void onPostFileUpload(String obj);
	}

}
