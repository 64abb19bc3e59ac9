/*
 * Gives Weex JavaScript a way to download one file, upload a list of files, check whether a
 * download is cached, delete it and open it, with every answer sent through JSCallback maps built
 * by the private gen* helpers. Downloads and uploads run on new background threads. Each download
 * progress or completion report is handed to yet another short-lived thread, so callback work
 * never runs on the downloader's thread. A downloaded file's path is the download dir joined with
 * the name FileDownloader.getFileName derives from the URL, and the cache, delete and open methods
 * find the file by rebuilding that name from the same URL. Status strings are "yes"/"no" and are
 * compared case-insensitively.
 */
package com.ralreno.oncon.weex.module;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;

import unnamed.CallbackData;
import unnamed.FileDownloadProgress;
import unnamed.FileDownloader;
import unnamed.FileIntentHelper;
import unnamed.FileItem;
import unnamed.FileQueueUploadProgress;
import unnamed.FileUploader;
import unnamed.JsonList;
import unnamed.JsonUtil;
import unnamed.PathUtils;

/**
 * 提供文件下载、缓存和获取下载文件本地地址的能力
 * 注意：访问修饰符请使用public，否则没有模块没有返回值。
 */
public class YXFileTransfer extends WXModule {
    /**
     * 下载文件
     * @param url 下载文件
     * @param progressCallBack 下载过程返回
     * @param sucessCallBack 下载成功返回
     * @param failureCallBack 下载失败返回
     */
    @JSMethod(uiThread = false)
    public void downloadFile(String url, final JSCallback progressCallBack, final JSCallback sucessCallBack, final JSCallback failureCallBack) {
        // The request is logged before it is checked, so an empty URL still shows up in the log.
        WeexUtil.log(url, "downloadFile.req");

        // One progress object per call is shared by the background thread, the downloader and the
        // failure path, so the fields set on it here are what genFailureRes reads later.
        final FileDownloadProgress fileDownloadProgress = new FileDownloadProgress();

        // A null or empty URL fails at once on the calling thread: no thread is started, and the
        // progress and success callbacks are never invoked.
        if (TextUtils.isEmpty(url)) {
            fileDownloadProgress.success = "NO";
            fileDownloadProgress.error = "url is empty";
            fileDownloadProgress.code = "";

            JsonUtil params = this.genFailureRes(fileDownloadProgress);
            WeexUtil.log(params.toJSONString(), "downloadFile.res");
            failureCallBack.invoke(params);
            return;
        }

        fileDownloadProgress.url = url;
        fileDownloadProgress.dir = PathUtils.getDownloadDir();
        // For example, dir "/d" and a derived name "a.pdf" give "/d/a.pdf" when File.separator is
        // "/"; isCacheForFile and deleteFile build the same path, so the three must stay in step.
        fileDownloadProgress.filePath = fileDownloadProgress.dir + File.separator + FileDownloader.getFileName(fileDownloadProgress.url);

        // 不要在主线程做下载动作
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown while the listener is built or while the FileDownloader
                // constructor or start() runs land in the catch below, which marks the shared
                // progress as failed.
                try {
                    FileDownloader.DownloadListener downloadListener = new FileDownloader.DownloadListener() {

                        @Override
                        public void onDownload(final long downloadLength, final long totalLength) {
                            // Every progress report starts its own thread, and nothing here orders
                            // these threads, so JavaScript may receive progress events in a
                            // different order from the one they were reported in.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JsonUtil params = YXFileTransfer.this.genProgressRes(downloadLength, totalLength);
                                        WeexUtil.log(params.toJSONString(), "downloadFile.res");
                                        // invokeAndKeepAlive leaves the Weex callback usable for
                                        // later events; a plain invoke would release it after the
                                        // first progress report.
                                        progressCallBack.invokeAndKeepAlive(params);
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        }

                        @Override
                        public void onDownloadFinish(final FileDownloadProgress fileDownloadProgress) {
                            // 不要阻塞下载线程
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The last progress event takes its lengths from the
                                        // progress object the downloader passes back, not from the
                                        // outer one.
                                        JsonUtil params = YXFileTransfer.this.genProgressRes(fileDownloadProgress.downloadLength, fileDownloadProgress.totalLength);
                                        WeexUtil.log(params.toJSONString(), "downloadFile.res");
                                        // A plain invoke releases the progress callback here,
                                        // because no more progress follows completion.
                                        progressCallBack.invoke(params);

                                        // Only a case-insensitive "yes" counts as success; any
                                        // other value, null included, goes to failureCallBack.
                                        if ("yes".equalsIgnoreCase(fileDownloadProgress.success)) {
                                            params = YXFileTransfer.this.genSuccessRes(fileDownloadProgress);
                                            WeexUtil.log(params.toJSONString(), "downloadFile.res");
                                            sucessCallBack.invoke(params);
                                        }
                                        else {
                                            params = YXFileTransfer.this.genFailureRes(fileDownloadProgress);
                                            WeexUtil.log(params.toJSONString(), "downloadFile.res");
                                            failureCallBack.invoke(params);
                                        }
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        }
                    };

                    // The downloader is given the shared progress object, which already holds the
                    // url, dir and filePath set above.
                    FileDownloader downloader = new FileDownloader(fileDownloadProgress, downloadListener);
                    downloader.start();
                }
                catch (Exception ex) {
                    fileDownloadProgress.success = "NO";
                    // The error field takes the exception message, which may be null; code is left
                    // as it was.
                    fileDownloadProgress.error = ex.getMessage();

                    JsonUtil params = YXFileTransfer.this.genFailureRes(fileDownloadProgress);
                    WeexUtil.log(params.toJSONString(), "downloadFile.res");
                    failureCallBack.invoke(params);
                }
            }
        });
        // downloadFile returns as soon as this thread starts, and every result arrives later
        // through the callbacks.
        thread.start();
    }

    /**
     * 上传文件
     * @param params
     * @param javascriptCallBack 上传状态返回
     */
    @JSMethod(uiThread = false)
    public void uploadFileList(String params, final JSCallback javascriptCallBack) {
        // Collects one FileItem per request entry and sums the lengths of valid files into
        // totalLength; after the checks it becomes the shared queue state passed to FileUploader.
        final FileQueueUploadProgress fileQueueUploadProgress = new FileQueueUploadProgress();
        try {
            WeexUtil.log(params, "uploadFileList.req");
            // params must be a JSON array string; a parse exception goes to the outer catch and is
            // reported with a single plain invoke.
            final JsonList reqParams = JsonUtil.parseList(params);

            // A null or empty list fails on the calling thread with error "no param".
            if (reqParams != null && reqParams.size() > 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int size = reqParams.size();
                        for (int i = 0; i < size; ++i) {
                            try {
                                FileItem fileItem = new FileItem();
                                // The item is added before its fields are read, so an entry whose
                                // parsing throws still stays in the queue with only the fields set
                                // before the throw.
                                fileQueueUploadProgress.items.add(fileItem);

                                fileItem.fileInfo = reqParams.getMap(i);

                                fileItem.httpHeaderField = fileItem.fileInfo.containsKey("httpHeaderField") ? fileItem.fileInfo.getObject("httpHeaderField"): null;

                                // 第三方文件ID
                                fileItem.fileId = fileItem.fileInfo.getString("fileId");

                                // 文件路径
                                fileItem.filePath = fileItem.fileInfo.getString("filePath");

                                // 云管家文件上传服务器
                                fileItem.serverUrl = fileItem.fileInfo.containsKey("serverUrl") ? fileItem.fileInfo.getString("serverUrl") : "";

                                // An item marked "NO" adds nothing to the queue total. For
                                // example, files of 100 and 0 bytes plus a missing path give
                                // totalLength 100, with the last two items already marked "NO".
                                File toUpLoadFile = new File(fileItem.filePath);
                                if (TextUtils.isEmpty(fileItem.filePath)) {
                                    fileItem.status = "NO";
                                    fileItem.error = "path is empty";
                                }
                                else if (toUpLoadFile.exists()) {
                                    long length = toUpLoadFile.length();
                                    if (length <= 0) {
                                        fileItem.status = "NO";
                                        fileItem.error = "length <= 0";
                                    }
                                    else {
                                        fileItem.totalLength = length;
                                        fileQueueUploadProgress.totalLength += length;
                                    }
                                }
                                else {
                                    fileItem.status = "NO";
                                    fileItem.error = "not exist";
                                }
                            }
                            catch (Throwable throwable) {
                                // The catch is per entry, so one bad entry does not stop the rest
                                // of the list from being checked.
                                Log.e(throwable);
                            }
                        }

                        // When no file has a positive length, no upload starts and the queue is
                        // reported as failed with "totalLength <= 0".
                        if (fileQueueUploadProgress.totalLength <= 0) {
                            fileQueueUploadProgress.success = "NO";
                            fileQueueUploadProgress.error = "totalLength <= 0";

                            JsonUtil jsonUtil = YXFileTransfer.this.genRes(fileQueueUploadProgress);
                            WeexUtil.log(jsonUtil.toJSONString(), "uploadFileList.res");
                            javascriptCallBack.invoke(jsonUtil);
                        }
                        else {
                            FileUploader uploader = new FileUploader();
                            FileQueueUploadProgress fileQueueUploadProgress2 = fileQueueUploadProgress;
                            FileUploader.UploadListener uploadListener = new FileUploader.UploadListener() {
                                @Override
                                public void onPostFileUpload(FileQueueUploadProgress queueState, FileItem item) {
                                    // Each item event sends queueProgress plus either objProgress
                                    // or objStatus, and keeps the callback alive for later events.
                                    JsonUtil jsonUtil = YXFileTransfer.this.genRes(queueState, item);
                                    WeexUtil.log(jsonUtil.toJSONString(), "uploadFileList.res");
                                    javascriptCallBack.invokeAndKeepAlive(jsonUtil);

                                    // A non-empty queueState.success marks the whole queue as
                                    // finished. Its final queueStatus result is sent with a plain
                                    // invoke, which releases the callback, so it must come after
                                    // the keep-alive item report above.
                                    if (!TextUtils.isEmpty(queueState.success)) {
                                        jsonUtil = YXFileTransfer.this.genRes(queueState);
                                        javascriptCallBack.invoke(jsonUtil);
                                        WeexUtil.log(jsonUtil.toJSONString(), "uploadFileList.res");
                                    }
                                }
                            };

                            uploader.uploadFiles(fileQueueUploadProgress2, uploadListener);
                        }
                    }
                });
                thread.start();
            }
            else {
                fileQueueUploadProgress.success = "NO";
                fileQueueUploadProgress.error = "no param";
                JsonUtil jsonUtil = this.genRes(fileQueueUploadProgress);
                WeexUtil.log(jsonUtil.toJSONString(), "uploadFileList.res");
                javascriptCallBack.invoke(jsonUtil);
            }
        }
        catch (Exception ex) {
            fileQueueUploadProgress.success = "NO";
            fileQueueUploadProgress.error = ex.getMessage();
            JsonUtil jsonUtil = this.genRes(fileQueueUploadProgress);
            WeexUtil.log(jsonUtil.toJSONString(), "uploadFileList.res");
            javascriptCallBack.invoke(jsonUtil);
        }
    }

    /**
     * 根据下载url判断文件是否已经缓存
     * @param url 下载url
     * @return 如果不存在返回0，存在返回1。
     */
    @JSMethod(uiThread = false)
    public String isCacheForFile(String url) {
        // Returns "1" only when a file exists at the rebuilt download path; an empty URL or any
        // exception gives "0".
        if (TextUtils.isEmpty(url)) {
            return "0";
        }

        String string = "0";
        try {
            String fileName = FileDownloader.getFileName(url);
            File file = new File(PathUtils.getDownloadDir() + File.separator + fileName);
            CallbackData callbackData = new CallbackData();
            if (file.exists()) {
                return "1";
            }
        }
        catch (Exception ex) {
        }

        return string;
    }

    /**
     * 删除下载的文件。
     * @param url 下载url
     * @return 如果文件存在并且被删除返回"1"，不存在说明已经被删除返回"1"，否则返回"0"。
     */
    @JSMethod(uiThread = false)
    public String deleteFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "0";
        }

        String string = "0";
        try {
            String fileName = FileDownloader.getFileName(url);
            File file = new File(PathUtils.getDownloadDir() + File.separator + fileName);
            // A file that is already gone counts as deleted, so repeated calls with the same URL
            // keep returning "1"; "0" means delete() returned false or an exception was thrown.
            if (!file.exists()) {
                return "1";
            }

            if (file.delete()) {
                return "1";
            }
        }
        catch (Exception ex) {
        }

        return string;
    }

    @JSMethod(uiThread = false)
    public void openFile(String url, final JSCallback jsCallback) {
        // An empty URL is answered at once with status "0" and nothing is looked up.
        if (TextUtils.isEmpty(url)) {
            CallbackData callbackData = new CallbackData();
            callbackData.put("status", "0");
            callbackData.put("errorMsg", "url is empty");
            jsCallback.invoke(callbackData);
            return;
        }

        try {
            String fileName = FileDownloader.getFileName(url);
            String filePath = PathUtils.getDownloadDir() + fileName;
            File file = new File(filePath);

            CallbackData callbackData = new CallbackData();
            if (file.exists()) {
                // Status "1" is set only after startActivity returns without throwing. Any
                // exception, for instance when no activity handles the intent, goes to the catch
                // below and is reported as status "0" with its message.
                Intent intent = FileIntentHelper.getOpenIntent(filePath);
                mWXSDKInstance.getContext().startActivity(intent);
                callbackData.put("status", "1");
                callbackData.put("errorMsg", "");
            }
            else {
                callbackData.put("status", "0");
                callbackData.put("errorMsg", "file not exists");
            }

            jsCallback.invoke(callbackData);
        }
        catch (Exception ex) {
            CallbackData callbackData = new CallbackData();
            callbackData.put("status", "0");
            callbackData.put("errorMsg", ex.getMessage());
            jsCallback.invoke(callbackData);
        }
    }

    /**
     * Lengths are sent as strings: 2048 and 4096 become "2048" and "4096".
     */
    private CallbackData genProgressRes(long downloadLength, long totalLength) {
        CallbackData callbackData = new CallbackData();
        try {
            callbackData.put("downloadLength", "" + downloadLength);
            callbackData.put("totalLength", "" + totalLength);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return callbackData;
    }

    /**
     * A success result holds only isSuccess, copied from the downloader's own value.
     */
    private CallbackData genSuccessRes(FileDownloadProgress progress) {
        CallbackData callbackData = new CallbackData();
        try {
            callbackData.put("isSuccess", progress.success); // yes表示成功，no表示失败
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return callbackData;
    }

    /**
     * The isSuccess, error and code keys are always put, even when their values are null.
     */
    private CallbackData genFailureRes(FileDownloadProgress progress) {
        CallbackData callbackData = new CallbackData();
        try {
            callbackData.put("isSuccess", progress.success); // yes表示成功，no表示失败
            callbackData.put("error", progress.error);
            callbackData.put("code", progress.code);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return callbackData;
    }

    /**
     * Nests the queue summary under "queueStatus". error is added only when success is "no" in any
     * letter case.
     */
    private CallbackData genRes(FileQueueUploadProgress queueState) {
        CallbackData callbackData = new CallbackData();
        try {
            CallbackData queueStatusJson = new CallbackData();
            queueStatusJson.put("isSuccess", queueState.success); // yes表示成功，no表示失败
            if ("no".equalsIgnoreCase(queueState.success)) {
                queueStatusJson.put("error", queueState.error);
            }

            callbackData.put("queueStatus", queueStatusJson);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return callbackData;
    }

    /**
     * queueProgress is always sent. objProgress is sent while item.status is empty, and objStatus
     * once it is set, with resData only for "yes" and error only for "no". fileInfo is echoed back
     * so JavaScript can match the report to its request entry.
     */
    private CallbackData genRes(FileQueueUploadProgress queueState, FileItem item) {
        CallbackData callbackData = new CallbackData();
        try {
            CallbackData queueProgressJson = new CallbackData();

            queueProgressJson.put("uploadLength", "" + queueState.uploadLength);
            queueProgressJson.put("totalLength", "" + queueState.totalLength);

            callbackData.put("queueProgress", queueProgressJson); // 队列进度

            if (TextUtils.isEmpty(item.status)) { // 还在上传中，返回上传进度即可
                CallbackData objProgressJson = new CallbackData();
                objProgressJson.put("uploadLength", "" + item.uploadLength);
                objProgressJson.put("totalLength", "" + item.totalLength);
                callbackData.put("objProgress", objProgressJson);
            }
            else { // 上传完毕
                CallbackData objStatusJson = new CallbackData();
                objStatusJson.put("isSuccess", item.status); // yes表示成功，no表示失败
                if ("yes".equalsIgnoreCase(item.status)) {
                    objStatusJson.put("resData", item.resData);
                }
                else if ("no".equalsIgnoreCase(item.status)) {
                    objStatusJson.put("error", item.error); // 错误时没有resData
                }

                objStatusJson.put("fileInfo", item.fileInfo);
                callbackData.put("objStatus", objStatusJson);
            }
        }
        catch (Throwable throwable) {
            Log.e(throwable);
        }

        return callbackData;
    }
}
