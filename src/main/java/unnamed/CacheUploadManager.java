package unnamed;

import com.ralreno.onloc.common.util.ZipUtils;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stages each pending cache item as a folder holding a metadata file and its attachments, zips it,
 * uploads the zip and records the outcome in the item's status. A single background worker drives
 * the uploads.
 */
public class CacheUploadManager {

    public static final String PHOTO_DIR = "photos";
    public static final String VIDEO_DIR = "videos";
    public static final String VOICE_DIR = "voices";

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VOICE = 3;

    public static volatile CacheUploadManager instance;
    public static final Object instanceLock = new Object();
    public CacheDataHelper dataHelper;
    public NetworkUtils2 networkMonitor;
    public static String storageRoot = "";
    public static String cacheDirPath = "";
    public static String uploadUrl = "https://gateway.example/service/gatewayfile/cacheitem_upload/v1.0";

    public Thread uploadThread = null;
    public boolean stopRequested = false;

    /**
     * Assigns the singleton on every construction, so any direct "new" replaces the instance
     * returned by getInstance().
     */
    public CacheUploadManager() {
        storageRoot = PathUtils.getOnconDir();
        cacheDirPath = storageRoot + "cacheDir";
        networkMonitor = new NetworkUtils2(MyApplication.getApplicationInstance());
        instance = this;
    }

    public static CacheUploadManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CacheUploadManager();
                }
            }
        }
        return instance;
    }

    private int randomId() {
        // nextInt(899999) yields 0..899998, so ids fall in 100000..999998 and always have six
        // digits.
        return new Random().nextInt(899999) + 100000;
    }

    private CacheDataHelper getDataHelper() {
        if (dataHelper == null) {
            synchronized (instanceLock) {
                if (dataHelper == null) {
                    dataHelper = new CacheDataHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return dataHelper;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static void notifyItemChanged(CacheInfoData item) {
        try {
            ArrayList<CacheInfoCallback> callbackList = new ArrayList<>();
            // Iterates over a copy of the listener collection. A throwing callback is logged and
            // the rest still run. A null or wrongly typed listener collection lands in the outer
            // catch.
            callbackList.addAll((Collection<CacheInfoCallback>) MyApplication.getApplicationInstance().getListeners("LISTENER_CACHE_DATA"));
            for (CacheInfoCallback callback : callbackList) {
                try {
                    callback.onCacheAdded(item);
                } catch (Throwable t) {
                    Log.e(t);
                }
            }
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    /**
     * Upload completion is reported through onCacheRemoved.
     */
    public static void notifyItemUploaded(CacheInfoData item) {
        try {
            ArrayList<CacheInfoCallback> callbackList = new ArrayList<>();
            callbackList.addAll((Collection<CacheInfoCallback>) MyApplication.getApplicationInstance().getListeners("LISTENER_CACHE_DATA"));
            for (CacheInfoCallback callback : callbackList) {
                try {
                    callback.onCacheRemoved(item);
                } catch (Throwable t) {
                    Log.e(t);
                }
            }
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    public void startUploadThread() {
        // Starts a worker only when none exists or the previous one has terminated. The state is
        // checked again under the lock so two callers cannot both start one.
        if (uploadThread == null || uploadThread.getState() == Thread.State.TERMINATED) {
            synchronized (instanceLock) {
                if (uploadThread == null || uploadThread.getState() == Thread.State.TERMINATED) {
                    uploadThread = new Thread(new UploadWorker());
                    uploadThread.start();
                }
            }
        }
    }

    /**
     * Wakes the worker from its sleep, which triggers an immediate forced upload pass.
     */
    public void interruptUploadThread() {
        if (uploadThread != null && uploadThread.getState() != Thread.State.TERMINATED) {
            uploadThread.interrupt();
        }
    }

    /**
     * The flag is set before the interrupt, so the loop exits after the forced pass the interrupt
     * causes. The instance is cleared even when no thread exists, so the next getInstance() builds
     * a fresh manager.
     */
    public void stopUploadThread() {
        if (uploadThread != null) {
            stopRequested = true;
            uploadThread.interrupt();
        }
        instance = null;
    }

    /**
     * Synchronized so the timed pass and the interrupt-triggered pass never overlap. Status goes
     * to "2" while an item is handled, then to "3" on failure or "4" with the server result on
     * success. forceSend is passed only with the final status.
     */
    private synchronized void uploadPendingItems(boolean forceSend) {
        try {
            // Removes leftover staging folders and zips from earlier passes before anything new is
            // staged.
            FileCopier.deleteDirectory(new File(cacheDirPath));
            Map<String, CacheInfoData> pendingItems = getDataHelper().findAllData4Upload();
            for (Map.Entry<String, CacheInfoData> entry : pendingItems.entrySet()) {
                CacheInfoData item = entry.getValue();
                // The in-progress status is persisted before any file work starts.
                item.status = "2";
                getDataHelper().changeDataStatus(item, false);

                String uploadResult = null;
                // The folder name ends in a timestamp, so repeated uploads of the same item never
                // share a folder.
                String dataDirPath = buildItemPath(item.appid, item.fncode, item.itemid);

                if (FileCopier.ensureDir(dataDirPath)) {
                    String metaFilePath = buildMetaPath(dataDirPath, item.appid, item.fncode);
                    // If the metadata cannot be written, nothing is uploaded and the item ends at
                    // status "3".
                    if (writeBytesToFile(item.content, metaFilePath)) {
                        String attachmentJson = item.attachment;
                        AttachmentParser parser = new AttachmentParser(attachmentJson);
                        // Attachments are optional. Entries with an empty filepath or an
                        // unrecognised filetype are skipped, and a failed copy does not stop the
                        // upload.
                        if (parser.getAttachments() != null && parser.getAttachments().length() > 0) {
                            JSONArray array = parser.getAttachments();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String filepath = "";
                                if (jsonObject.has("filepath")) {
                                    filepath = jsonObject.getString("filepath");
                                }
                                if (!TextUtils.isEmpty(filepath)) {
                                    String fileType = "";
                                    if (jsonObject.has("filetype")) {
                                        fileType = jsonObject.getString("filetype");
                                    }
                                    // The attachment keeps its relative path inside the item
                                    // folder.
                                    String dstPath = buildAttachmentPath(dataDirPath, filepath);
                                    if (fileType.equals("1")) {
                                        copyAttachment(TYPE_PHOTO, filepath, dstPath);
                                    } else if (fileType.equals("2")) {
                                        copyAttachment(TYPE_VIDEO, filepath, dstPath);
                                    } else if (fileType.equals("3")) {
                                        copyAttachment(TYPE_VOICE, filepath, dstPath);
                                    }
                                }
                            }
                        }

                        // The zip goes into cacheDirPath, outside the folder being zipped, so it
                        // never contains itself.
                        String zipFilePath = buildZipPath(dataDirPath);
                        ZipUtils.zip(dataDirPath, zipFilePath);
                        uploadResult = uploadFile(item, zipFilePath);
                        // Both staging artifacts are removed whether or not the upload succeeded.
                        FileCopier.deleteFile(zipFilePath);
                        FileCopier.deleteDirectory(new File(dataDirPath));
                    }
                }

                // Only null means failure. An empty string, returned for a JSON reply with no
                // fileId, counts as success.
                if (uploadResult == null) {
                    item.status = "3";
                    getDataHelper().changeDataStatus(item, forceSend);
                } else {
                    item.status = "4";
                    item.uploadResult = uploadResult;
                    getDataHelper().changeDataStatus(item, forceSend);
                }
            }
        } catch (Throwable t) {
            // An exception here ends the whole pass. The item being handled keeps status "2", and
            // later items wait for the next pass.
            Log.e(t);
        }
    }

    private String buildItemPath(String appId, String fnCode, String itemId) {
        return cacheDirPath + File.separator + buildFileName(appId, fnCode, itemId);
    }

    private String buildFileName(String appId, String fnCode, String itemId) {
        // For example, appId "a", fnCode "f" and itemId "9" give "a_f_9_" followed by the compact
        // timestamp.
        return appId + "_" + fnCode + "_" + itemId + "_" + DateUtils2.currentDateTimeMillisCompact();
    }

    private String buildMetaPath(String dataDirPath, String appId, String fnCode) {
        return dataDirPath + File.separator + appId + "_" + fnCode + ".txt";
    }

    private String buildAttachmentPath(String dataDirPath, String fileName) {
        return dataDirPath + File.separator + fileName;
    }

    private String buildZipPath(String dataDirPath) {
        // The substring keeps the leading separator, so ".../cacheDir/a_f_9_T" becomes
        // "/a_f_9_T.zip" and the result is ".../cacheDir/a_f_9_T.zip".
        String zipFileName = dataDirPath.substring(dataDirPath.lastIndexOf(File.separator)) + ".zip";
        return cacheDirPath + zipFileName;
    }

    private boolean writeBytesToFile(String content, String filePath) {
        try {
            // Encodes with the platform default charset. Null content throws, and the method then
            // returns false.
            byte[] bytes = content.getBytes();
            return FileCopier.writeBytes(bytes, filePath, false);
        } catch (Throwable t) {
            Log.e(t);
            return false;
        }
    }

    /**
     * The path is relative to the type's folder under storageRoot. An unknown type returns false
     * without copying.
     */
    private boolean copyAttachment(int type, String filePathInOnconDir, String dstFilePath) {
        switch (type) {
            case TYPE_PHOTO:
                filePathInOnconDir = storageRoot + PHOTO_DIR + File.separator + filePathInOnconDir;
                return FileCopier.copyFile(filePathInOnconDir, dstFilePath, true);
            case TYPE_VIDEO:
                filePathInOnconDir = storageRoot + VIDEO_DIR + File.separator + filePathInOnconDir;
                return FileCopier.copyFile(filePathInOnconDir, dstFilePath, true);
            case TYPE_VOICE:
                filePathInOnconDir = storageRoot + VOICE_DIR + File.separator + filePathInOnconDir;
                return FileCopier.copyFile(filePathInOnconDir, dstFilePath, true);
        }
        return false;
    }

    /**
     * Returns the server's result, or null for a missing zip, a non-200 status, an unrecognised
     * reply or any exception.
     */
    private String uploadFile(CacheInfoData item, String zipFilePath) {
        File file = new File(zipFilePath);
        if (!file.exists()) {
            return null;
        }
        // Must run before buildUploadUrl, which sends item.fname as the filename parameter.
        item.fname = file.getName();
        item.fsize = Long.toString(file.length());
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        InputStream is = null;
        try {
            String urlStr = buildUploadUrl(item);
            URL url = new URL(urlStr);
            if (urlStr.toLowerCase().startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // 3 * 60 * 1000 = 180000 ms, i.e. three minutes for both connect and read.
            conn.setConnectTimeout(3 * 60 * 1000);
            conn.setReadTimeout(3 * 60 * 1000);

            byte[] buffer = new byte[1024];
            int bytes = 0;

            is = new FileInputStream(file);
            out = conn.getOutputStream();
            while ((bytes = is.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
            out.flush();

            String result = null;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                in = conn.getInputStream();
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = in.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                }
                byte[] rdata = outputStream.toByteArray(); // 取得全部数据
                outputStream.close();
                String response = new String(rdata, "UTF-8").trim();

                // Both prefixes are 14 characters long, which is why substring(14) strips them.
                if (response.startsWith("encryption1.0:")) {

                    response = response.substring(14);
                    response = CryptoUtil.decrypt(response, ApiClient.getEncryptIv());
                } else if (response.startsWith("encryption2.0:")) {

                    result = response.substring(14);
                    byte[] encryptedData = Base64Codec.decode(result);
                    byte[] decryptData = AesCipher.decryptWithPublicKey(encryptedData, ApiClient.getSecretKey());

                    // Decodes with the platform default charset, while the plain reply is read as
                    // UTF-8.
                    response = new String(decryptData);
                }

                Log.d("FastdfsHttp:" + response);
                // Two reply forms are accepted: text wrapped in <result> tags, or, when JSON
                // results are enabled, a JSON object whose status is "0".
                if (response.startsWith("<result>") && response.endsWith("</result>")) {
                    result = response.substring("<result>".length(), response.lastIndexOf("</result>"));
                    return result;
                } else if (AppConstants.JSON_RESULT_ENABLED) {
                    JSONObject jresult = new JSONObject(response);
                    if (!jresult.isNull("status") && "0".equals(jresult.getString("status"))) {
                        if (jresult.has("fileId")) {
                            result = jresult.getString("fileId");
                        } else {
                            result = "";
                        }
                        return result;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(e);
        } finally {
            try {
                if (is != null)
                    is.close();
                if (null != out)
                    out.close();
                if (null != in)
                    in.close();
                if (null != conn)
                    conn.disconnect();
            } catch (IOException e) {
                Log.e(e);
            }
        }

        return null;
    }

    /**
     * The signature is computed from params alone. Any new query parameter must go into both addr
     * and params, or sign will not cover it. Values are appended without URL encoding.
     */
    private String buildUploadUrl(CacheInfoData item) {

        StringBuffer addr = new StringBuffer(uploadUrl);

        Map<String, Object> params = new HashMap<String, Object>();

        String client_id = ApiClient.getClientId();
        addr.append("?client_id=").append(client_id);
        params.put("client_id", client_id);

        String flow_id = ApiClient.buildFlowId();
        addr.append("&flow_id=").append(flow_id);
        params.put("flow_id", flow_id);

        String access_token = AccessTokenManager.getInstance().getAccessToken();
        addr.append("&access_token=").append(access_token);
        params.put("access_token", access_token);

        String ts = ApiClient.currentTimestamp();
        addr.append("&ts=").append(ts);
        params.put("ts", ts);

        String id = randomId() + "";
        addr.append("&id=").append(id);
        params.put("id", id);

        String version = "1.0";
        addr.append("&version=").append(version);
        params.put("version", version);

        String type = "cacheitem_upload";
        addr.append("&type=").append(type);
        params.put("type", type);

        String action = "request";
        addr.append("&action=").append(action);
        params.put("action", action);

        addr.append("&appid=").append(item.appid);
        params.put("appid", item.appid);

        addr.append("&fncode=").append(item.fncode);
        params.put("fncode", item.fncode);

        addr.append("&itemid=").append(item.itemid);
        params.put("itemid", item.itemid);

        addr.append("&filename=").append(item.fname);
        params.put("filename", item.fname);

        addr.append("&onconUUID=").append(AccountData.getInstance().getOnconUuid());
        params.put("onconUUID", AccountData.getInstance().getOnconUuid());

        String signature = ParamSigner.sign(params, ApiClient.getEncryptKey(), "");
        addr.append("&sign=").append(signature);

        return addr.toString();
    }

    /**
     * Checks once a minute and uploads when a network is connected and the minute is 0 or 30. Each
     * check is at least 60 s after the previous one, so a slot is used at most once and can be
     * skipped when a pass runs long.
     */
    public class UploadWorker implements Runnable {

        @Override
        public void run() {
            try {
                while (!stopRequested) {
                    Calendar now = Calendar.getInstance();
                    int minute = now.get(Calendar.MINUTE);
                    if (networkMonitor.hasConnectedNetwork() && (minute == 0 || minute == 30)) {
                        uploadPendingItems(false);
                    }
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt forces a pass with forceSend true, regardless of network
                        // state or the clock. The caught exception clears the interrupt flag, so
                        // the loop keeps running unless a stop was requested.
                        uploadPendingItems(true);
                    } catch (Throwable t) {
                        Log.e(t);
                    }
                }
            } catch (Throwable t) {
                // Reaching here ends the thread. startUploadThread can then create a new one
                // because the old thread is TERMINATED.
                Log.e(t);
            }
        }
    }
}
