/*
 * Saves an image supplied by the web page into device picture storage, either from base64 data or
 * by downloading a URL. deal first requests the external-storage write permission. On grant,
 * process validates params and starts a task by type ("1" for base64, "2" for a URL); on denial
 * the page gets status "0". Each task shows a progress dialog, writes the bytes to a file in
 * PathUtils.getPicDir, renames it with the detected image extension, and registers it through
 * MediaUtil.saveImageFile. It then hides the dialog and answers with returnRes. Each validation or
 * task failure answers status "0" with an errorMsg.
 */
package com.ralreno.core.util.js.handler;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.Base64;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceHelper;
import unnamed.DownloadTask;
import unnamed.FileUtils;
import unnamed.MediaUtil;
import unnamed.PathUtils;
import unnamed.PermissionCallback;

public class SaveImageJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        List<String> required = new ArrayList<String>();
        required.add("android.permission.WRITE_EXTERNAL_STORAGE");
        // The list is copied into a String array of the same size, which is the form
        // requestPermissions receives here.
        String[] nrs = new String[required.size()];
        required.toArray(nrs);
        DeviceHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] pre) {
                // Exceptions thrown by process are only logged, so a JSONException while reading
                // params sends no answer.
                try {
                    process();
                } catch (Throwable e) {
                    Log.e(e);
                }
            }

            @Override
            public void onDenied(String[] rejections) {
                try {
                    JSONObject res = new JSONObject();
                    res.put("status", "0");
                    res.put("errorMsg", "no write ext file permission");
                    returnRes(res);
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }, nrs);
    }

    /**
     * Checks run in a fixed order: params exist, type is present, type is "1" or "2", value is
     * present. The first failing check answers status "0" with its own errorMsg and returns. For
     * example, type "3" answers "req param type must be 1 or 2" before value is looked at.
     */
    private void process() throws JSONException {
        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            JSONObject res = new JSONObject();
            res.put("status", "0");
            res.put("errorMsg", "req params not exists");
            returnRes(res);
            return;
        }
        String type = "";
        if (params.has("type")) {
            type = params.getString("type");
        }
        if (TextUtils.isEmpty(type)) {
            JSONObject res = new JSONObject();
            res.put("status", "0");
            res.put("errorMsg", "req param type is empty");
            returnRes(res);
            return;
        }
        boolean isBase64 = TextUtils.equals("1", type);
        boolean isURL = TextUtils.equals("2", type);
        if (!isBase64 && !isURL) {
            JSONObject res = new JSONObject();
            res.put("status", "0");
            res.put("errorMsg", "req param type must be 1 or 2");
            returnRes(res);
            return;
        }
        String value = "";
        if (params.has("value")) {
            value = params.getString("value");
        }
        if (TextUtils.isEmpty(value)) {
            JSONObject res = new JSONObject();
            res.put("status", "0");
            res.put("errorMsg", "req param value is empty");
            returnRes(res);
            return;
        }

        // After the check above the two flags are exclusive, so exactly one task starts. execute
        // runs doInBackground off the UI thread and then onPostExecute on it.
        if (isBase64) {// 解析base64
            new SaveBase64AsyncTask(value).execute();
        } else if (isURL) {// 解析url下载
            new SaveURLAsyncTask(value).execute();
        }
    }

    /**
     * execute() is called with no arguments, so doInBackground takes its input from the value
     * field set by the constructor, not from its varargs.
     */
    public abstract class SaveAsyncTask extends
            AsyncTask<String, Integer, JSONObject> {

        public String value;

        public SaveAsyncTask(String value) {
            this.value = value;
        }

        /**
         * Runs on the UI thread before doInBackground. A failure to show the dialog is logged and
         * the task still runs.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                showProgressDialog();
            } catch (Throwable e) {
                Log.e(e);
            }
        }

        /**
         * Receives the JSONObject built by doInBackground, so both success and error results reach
         * the page. If hiding the dialog throws, returnRes is skipped.
         */
        @Override
        public void onPostExecute(JSONObject result) {
            try {
                hideProgressDialog();
                returnRes(result);
            } catch (Exception e) {
                Log.e(e);
            }
        }

    }

    public class SaveBase64AsyncTask extends SaveAsyncTask {

        public SaveBase64AsyncTask(String value) {
            super(value);
        }

        @Override
        public JSONObject doInBackground(String... params) {
            JSONObject res = new JSONObject();
            try {
                String base64 = value;
                // Strips one known data-URI prefix (jpg, jpeg, png, gif, x-icon); for example
                // "data:image/png;base64,AAAA" becomes "AAAA". Any other prefix is left in place
                // and passed to decode unchanged.
                if (value.startsWith("data:image/jpg;base64,")) {
                    base64 = value.replace("data:image/jpg;base64,", "");
                } else if (value.startsWith("data:image/jpeg;base64,")) {
                    base64 = value.replace("data:image/jpeg;base64,", "");
                } else if (value.startsWith("data:image/png;base64,")) {
                    base64 = value.replace("data:image/png;base64,", "");
                } else if (value.startsWith("data:image/gif;base64,")) {
                    base64 = value.replace("data:image/gif;base64,", "");
                } else if (value.startsWith("data:image/x-icon;base64,")) {
                    base64 = value.replace("data:image/x-icon;base64,", "");
                }
                byte[] bytes = Base64.decode(base64);
                // A null from decode counts as invalid base64 and is answered before any file is
                // written.
                if (bytes == null) {
                    res.put("status", "0");
                    res.put("errorMsg", "value(base64) is invalid");
                    return res;
                }
                String timeStamp = System.currentTimeMillis() + "";
                // The file name ends in the current time in milliseconds.
                String originPath = PathUtils.getPicDir() + "oncon_" + timeStamp;// 先写到无后缀的文件，然后再修改保存的文件
                FileUtils.writeBytes(bytes, originPath, false);
                String localSavePath = originPath;
                // 获取图片类型
                String ext = FileUtils.getImageExtension(localSavePath);
                // If no extension is detected, the file keeps its bare name and that path is what
                // saveImageFile receives.
                if (!TextUtils.isEmpty(ext)) {
                    localSavePath = localSavePath + "." + ext;
                    /******** 修改后缀 ********/
                    File originFile = new File(originPath);
                    File localSaveFile = new File(localSavePath);
                    originFile.renameTo(localSaveFile);
                }
                MediaUtil.saveImageFile(webView.getContext(), localSavePath);
                res.put("status", "1");
            } catch (Throwable e) {
                Log.e(e);
                try {
                    res.put("status", "0");
                    res.put("errorMsg", "deal type1 value error:" + e.getMessage());
                } catch (Throwable e1) {
                    Log.e(e1);
                }
            }
            return res;
        }

    }

    public class SaveURLAsyncTask extends SaveAsyncTask {
        public SaveURLAsyncTask(String value) {
            super(value);
        }

        @Override
        public JSONObject doInBackground(String... params) {
            JSONObject res = new JSONObject();
            try {
                @SuppressWarnings("unused")
                URL url = new URL(value);// URL格式不对时抛异常
                DownloadTask task = new DownloadTask();
                String timeStamp = System.currentTimeMillis() + "";
                String originPath = PathUtils.getPicDir() + "oncon_" + timeStamp;// 先写到无后缀的文件，然后再修改保存的文件
                task.savePath = originPath;
                task.sourceUrl = value;
                File originFile = new File(task.savePath);
                // A leftover file at the same path is removed before the download. After a failed
                // download the partial file is removed too, and the answer is "download fail".
                if (originFile.exists()) {
                    originFile.delete();
                }
                boolean success = task.download();// 下载
                if (!success) {
                    if (originFile.exists()) {
                        originFile.delete();
                    }
                    res.put("status", "0");
                    res.put("errorMsg", "download fail");
                    return res;
                }
                String localSavePath = originPath;
                // 获取图片类型
                String ext = FileUtils.getImageExtension(localSavePath);
                if (!TextUtils.isEmpty(ext)) {
                    localSavePath = localSavePath + "." + ext;
                    /******** 修改后缀 ********/
                    File localSaveFile = new File(localSavePath);
                    originFile.renameTo(localSaveFile);
                }
                // Status is set before the file is registered. If saveImageFile throws, the catch
                // overwrites it with "0" and adds errorMsg.
                res.put("status", "1");
                MediaUtil.saveImageFile(webView.getContext(), localSavePath);// 存到相册
            } catch (Throwable e) {
                Log.e(e);
                try {
                    res.put("status", "0");
                    res.put("errorMsg", "deal type2 value error:" + e.getMessage());
                } catch (Throwable e1) {
                    Log.e(e1);
                }
            }
            return res;
        }
    }

}
