/*
 * Takes a list of local files from the JS request, checks them on a worker thread, and hands the
 * valid ones to FileUploader as one shared FileQueueUploadProgress whose totalLength is the sum of
 * their sizes. Per-file results and queue errors are posted as Messages to the handler field. The
 * handler pushes JSON into the page through loadUrl on the UI thread. Error messages go to the
 * page at once. Success messages are counted in flag, and only the one that brings flag up to size
 * is forwarded.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CallbackData;
import unnamed.FileItem;
import unnamed.FileQueueUploadProgress;
import unnamed.FileUploader;
import unnamed.JsonUtil;

public class UpLoadFileListJSHandler extends BaseJSHandler {

	/**
	 * Counts successdeal messages handled since the last deal() call and is compared against size;
	 * deal() resets it to 0.
	 */
	public int flag = 0;

	/**
	 * Entry count of the request's "list". It is set before the worker starts and read by both the
	 * worker loop and the handler.
	 */
	public int size = 0;

	public final int successdeal = 1;

	public final int errordeal = 2;

	// 进度回调不发送, 只返回文件状态结果
	private JSONObject genRes(FileQueueUploadProgress que,
			FileItem fileItem, String operate) {
		// The per-file result always carries queue progress, but an item with no status yet only
		// builds objProgress and then returns null. A finished item returns objStatus with
		// isSuccess and fileInfo, plus resData for "yes" or error for "no".
		JSONObject obj = new JSONObject();
		try {
			JSONObject queueProgress = new JSONObject();
			queueProgress.put("uploadLength", que.uploadLength + "");
			queueProgress.put("totalLength", que.totalLength + "");
			obj.put("queueProgress", queueProgress);

			if (TextUtils.isEmpty(fileItem.status)) {
				JSONObject progress = new JSONObject();
				progress.put("uploadLength", fileItem.uploadLength + "");
				progress.put("totalLength", fileItem.totalLength + "");
				obj.put("objProgress", progress);
				// A null result makes the upload listener skip sending a message, so progress
				// updates never reach the page and never advance flag.
				return null;
			} else {
				JSONObject fileStatus = new JSONObject();
				fileStatus.put("isSuccess", fileItem.status);
				// Case-insensitive, so items marked "NO" during validation get their error
				// attached; any other status gets neither resData nor error.
				if ("yes".equalsIgnoreCase(fileItem.status)) {
					fileStatus.put("resData", fileItem.resData);
				} else if ("no".equalsIgnoreCase(fileItem.status)) {
					fileStatus.put("error", fileItem.error);
				}
				fileStatus.put("fileInfo", fileItem.fileInfo);
				obj.put("objStatus", fileStatus);
			}
		} catch (Throwable e) {
			Log.e(e);
		}

		return obj;
	}

	/**
	 * {"queueStatus":{"isSuccess":"yes"}}
	 * {"queueStatus": { "isSuccess": "no", "error": "error message" }}
	 * */
	private JSONObject genRes(FileQueueUploadProgress fileQueueUploadProgress) {

		JSONObject obj = new JSONObject();
		try {
			CallbackData cb = new CallbackData();
			cb.put("isSuccess", fileQueueUploadProgress.status);
			// Error is included only for "no" in any case, such as the "NO" set in deal(), giving
			// {"queueStatus":{"isSuccess":"NO","error":...}}.
			if ("no".equalsIgnoreCase(fileQueueUploadProgress.status)) {
				cb.put("error", fileQueueUploadProgress.error);
			}
			obj.put("queueStatus", cb);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	@Override
	public void deal() throws JSONException {
		// Only flag is reset here; size is overwritten below once the list has been read.
		flag = 0;

		Log.d("js接口 上传文件UpLoadFileListJSHandler params：" + req);

		// 参数
		JSONObject reqParams = req.getJSONObject("params");
		if (reqParams == null) {
			returnFailRes("req params not exists");
			return;
		}

		// 文件队列
		final FileQueueUploadProgress fileQueueUploadProgress = new FileQueueUploadProgress();
		try {
			// 文件列表
			final JSONArray reqParams_list;

			reqParams_list = reqParams.getJSONArray("list");
			// The worker loop runs over this field, not over the array's own length.
			size = reqParams_list.length();
			// An empty list fails the whole queue with "no param". That error still travels
			// through the handler as an errordeal message rather than being returned directly.
			if (reqParams_list == null || reqParams_list.length() <= 0) {
				// 无效的参数
				fileQueueUploadProgress.status = "NO";
				fileQueueUploadProgress.error = "no param";
				JSONObject obj = genRes(fileQueueUploadProgress);
				try {
					JSONObject params = new JSONObject();
					params.put("err_msg", obj);
					// Failure results sit under res.__params.err_msg as a JSON object.
					res.put("__params", params);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Message msge = Message.obtain();
				msge.what = errordeal;
				msge.obj = res;
				handler.sendMessage(msge);
				return;
			}

			// File checks and the upload run off the calling thread, so deal() returns before any
			// result exists.
			new Thread(new Runnable() {

				@Override
				public void run() {

					for (int i = 0; i < size; i++) {
						try {
							// 文件
							FileItem fileItem = new FileItem();
							// The item joins the queue before its JSON is read, so an item that
							// fails to parse stays in files with default fields; its exception is
							// logged and the loop moves on.
							fileQueueUploadProgress.files.add(fileItem);

							// 文件相关信息
							fileItem.fileInfo = JsonUtil.parse(reqParams_list
									.getJSONObject(i).toString());
							// 客户端对http的header中要求添加的字段
							fileItem.httpHeaderField = fileItem.fileInfo
									.containsKey("httpHeaderField") ? fileItem.fileInfo
									.getJsonObject("httpHeaderField") : null;

							// 文件id
							fileItem.fileId = fileItem.fileInfo
									.getString("fileId");
							// 文件路径
							fileItem.filePath = fileItem.fileInfo
									.getString("filePath");
							// 文件上传服务器地址
							fileItem.serverUrl = fileItem.fileInfo
									.containsKey("serverUrl") ? fileItem.fileInfo
									.getString("serverUrl") : "";
							// serverUrl and rate fall back to an empty string when the entry lacks
							// them.
							fileItem.rate = fileItem.fileInfo
									.containsKey("rate") ? fileItem.fileInfo
									.getString("rate") : "";

							// 文件
							File file = new File(fileItem.filePath);
							// An empty path, a missing file or a zero length marks the item "NO"
							// and adds nothing to the queue total. For example, files of 100 and 0
							// bytes give totalLength 100, and the second item is marked "NO" with
							// "length <= 0".
							if (TextUtils.isEmpty(fileItem.filePath)) {
								fileItem.status = "NO";
								fileItem.error = "path is empty";
							} else if (!file.exists()) {
								fileItem.status = "NO";
								fileItem.error = "not exist";
							} else {
								long totalLength = file.length();
								if (totalLength <= 0) {
									fileItem.status = "NO";
									fileItem.error = "length <= 0";
								} else {
									fileItem.totalLength = totalLength;
									// 累加到队列总大小
									fileQueueUploadProgress.totalLength += totalLength;
								}
							}
						} catch (Throwable e) {
							Log.e(e);
						}
					}

					// 无效队列
					if (fileQueueUploadProgress.totalLength <= 0) {
						fileQueueUploadProgress.status = "NO";
						fileQueueUploadProgress.error = "totalLength <= 0";
						JSONObject obj = genRes(fileQueueUploadProgress);
						try {
							JSONObject params = new JSONObject();
							params.put("err_msg", obj);
							res.put("__params", params);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						Message msge = Message.obtain();
						msge.what = errordeal;
						msge.obj = res;
						handler.sendMessage(msge);
						return;
					}

					// 上传
					FileUploader fileUploader = new FileUploader();
					fileUploader
							.uploadFiles(
									fileQueueUploadProgress,
									new FileUploader.UploadListener() {

										@Override
										public void onPostFileUpload(
												FileQueueUploadProgress fileQueueUploadProgress,
												FileItem fileItem) {

											// 回调
											JSONObject obj = genRes(
													fileQueueUploadProgress,
													fileItem, "");
											// Only items that already carry a status produce a
											// successdeal message.
											if (obj != null) {
												Message msge = Message
														.obtain();
												msge.what = successdeal;
												msge.obj = obj;
												handler.sendMessage(msge);
											}

										}
									});
				}
			}).start();

		} catch (Exception e) {
			Log.e("js接口 上传文件出错" + e.getMessage());
			fileQueueUploadProgress.status = "NO";
			fileQueueUploadProgress.error = e.getMessage();
			JSONObject obj = genRes(fileQueueUploadProgress);
			try {
				JSONObject params = new JSONObject();
				params.put("err_msg", obj);
				res.put("__params", params);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			Message msge = Message.obtain();
			msge.what = errordeal;
			msge.obj = res;
			handler.sendMessage(msge);
			return;
		}
	}

	/**
	 * Built without a Looper argument, so it handles messages on the looper of the thread that
	 * created this handler object, not on the upload worker.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case successdeal:
				final JSONObject success = (JSONObject) msg.obj;

				// With size 3, the first two success messages only raise flag, and the third sends
				// to the page. The payload holds only that third message's objStatus.
				flag++;
				if (flag == size) {
					Log.i("JSApi.deal.res:", "进来了几次flag" + flag + "    size"
							+ size);

					try {
						JSONObject onejson = new JSONObject();
						onejson.put("objStatus", success.getJSONObject("objStatus"));
						JSONObject params = new JSONObject();
						// Here err_msg is the JSON serialized to a string, whereas the error paths
						// store a JSON object.
						params.put("err_msg", onejson.toString());
						res.put("__params", params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((Activity) webView.getContext()).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								Log.i(AppConfig.LOG_TAG, "11111" + res);
								webView.webView
										.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
												+ res.toString() + ");");
							} catch (Throwable e) {
								Log.e(e);
							}
						}
					});
				}
				break;

			// Errors bypass the flag count and are forwarded immediately.
			case errordeal:
				final JSONObject errorTMP = (JSONObject) msg.obj;
				((Activity) webView.getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Log.i(AppConfig.LOG_TAG, "error11111" + errorTMP);
							webView.webView
									.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
											+ errorTMP.toString() + ");");
						} catch (Throwable e) {
							Log.e(e);
						}
					}
				});
				break;

			}
			super.handleMessage(msg);
		}

	};

}
