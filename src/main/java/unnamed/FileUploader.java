/*
 * Uploads local files over HTTP POST, either to a URL the caller gives or to the file server, and
 * can first recompress large images in place. upload wraps one file in a one-item queue and runs
 * uploadFile on the calling thread, while uploadFiles walks a FileQueueUploadProgress and calls
 * uploadFile for each item. uploadFile streams the file in BUFFER_SIZE chunks and adds to byte
 * counters on both the item and the queue. It stores the decoded server reply and a "YES"/"NO"
 * status on the item, and reports to the UploadListener after every chunk and once at the end. The
 * batch status and summary message are set only on the call flagged as last.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

public class FileUploader {
    /**
     * Read chunk size is 50 * 1024 = 51200 bytes. It also sets how often progress is reported,
     * since the listener fires once per chunk written.
     */
    public static final int BUFFER_SIZE = 1024 * 50;

    /**
     * Strips the directory and the last extension: "/dir/a.jpg" gives "a" and "a.jpg" gives "a".
     * "/d.x/a" also gives "a": the last dot lies before the last slash, so nothing after the slash
     * is cut.
     */
    private String getBaseName(String fileName) {
        String name = fileName;
        int index = name.lastIndexOf("/");
        int dotIndex = name.lastIndexOf(".");
        if (index >= 0) {
            if (index > dotIndex) {
                name = name.substring(index + 1).trim();
            } else {
                name = name.substring(index + 1, dotIndex).trim();
            }
        } else {
            if (dotIndex >= 0) {
                name = name.substring(0, dotIndex).trim();
            } else {
                name = name.trim();
            }
        }
        return name;
    }

    public interface UploadListener {
        void onPostFileUpload(FileQueueUploadProgress progress, FileItem fileItem);
    }

    public interface UploadCallback {
        void onUploadFinish(boolean success, String path);
    }

    /**
     * Uploads one file on the calling thread (an image is compressed first when compress), to url
     * or the file server when url is empty; the callback gets the server's reply (the stored path).
     */
    public void upload(String filePath, boolean compress, UploadCallback callback, String url) {
        // A fresh one-item queue lets the batch logic in uploadFile run unchanged, and passing
        // true as isLast makes it fill in the queue's status as well.
        FileQueueUploadProgress queue = new FileQueueUploadProgress();
        FileItem item = new FileItem();
        item.filePath = filePath;
        item.compressFlag = compress ? "1" : "0";
        item.url = url;
        queue.files.add(item);
        // The listener does nothing because the result is read from the item after the call
        // returns.
        uploadFile(queue, item, new UploadListener() {
            @Override
            public void onPostFileUpload(FileQueueUploadProgress progress, FileItem fileItem) {
            }
        }, true);
        String path = item.response;
        // The file proxy wraps the stored path as FileTransfer reads it: <result>PATH</result>.
        if (path != null && path.startsWith("<result>") && path.endsWith("</result>")) {
            // Offsets 8 and 9 are the lengths of "<result>" and "</result>", so
            // "<result>g1/x</result>" yields "g1/x".
            path = path.substring(8, path.length() - 9);
        }
        // Success means the item's status is "YES". On failure, path is whatever the item's
        // response field holds, because uploadFile sets that field only after an HTTP 200.
        callback.onUploadFinish("YES".equals(item.status), path);
    }

    /**
     * Upload a batch of files
     *
     * @see #uploadFile(FileQueueUploadProgress, FileItem, FileUploader.UploadListener, boolean)
     */
    public void uploadFiles(FileQueueUploadProgress multiFileProgress, UploadListener listener) {
        // The count is read once up front, and the last index is passed as isLast so the batch
        // summary is computed on the final item.
        int count = multiFileProgress.files.size();
        for (int i = 0; i < count; i++) {
            FileItem fileItem = multiFileProgress.files.get(i);
            // Items already marked "NO" (in any case) are not sent again. They are only reported,
            // so the listener still hears about every item.
            if (!"NO".equalsIgnoreCase(fileItem.status)) {
                uploadFile(multiFileProgress, fileItem, listener, i == count - 1);
            } else {
                // notify the upload status of the file
                listener.onPostFileUpload(multiFileProgress, fileItem);
            }
        }
    }

    /**
     * 压缩图片
     * @param image 图片位图
     * @param file  图片位图对应的文件
     */
    public void compressImage(Bitmap image,File file) {
        //获取文件大小，如果文件小于500k则不进行压缩
        if(file.length() < 500*1024 ) {
            return;
        }

        // Quality starts at 100 and drops by 10 before each pass, so passes use 90, 80 and so on
        // down to 20 at most. The loop stops earlier once the file is no larger than 500 KB.
        int options = 100;
        do {
            options -= 10;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Each pass recompresses the same in-memory bitmap, not the previous pass's output, so
            // quality loss does not stack.
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            FileOutputStream fos;
            byte[] imgData;
            // The new data goes to a sibling ".tmp" file that is then renamed over the original,
            // so a failed write leaves the original image untouched. If the rename fails, the temp
            // file is removed and the loop stops.
            File tmp = new File(file.getPath() + ".tmp");
            try {
                fos = new FileOutputStream(tmp);
                imgData = baos.toByteArray();
                fos.write(imgData);
                fos.flush();
                fos.close();
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                tmp.delete();
                break;
            }

        } while (file.length() > 500*1024 && options > 20);
    }

    /**
     * Upload a file
     */
    public void uploadFile(FileQueueUploadProgress multiFileProgress, FileItem fileItem, UploadListener listener, boolean isLast) {
        String srcFilePath = fileItem.filePath;
        Log.d("问问问"+ new File(fileItem.filePath).length());
        // Compression runs only when the flag is "1" and the file decodes as a bitmap. It
        // overwrites the source file, so the bytes uploaded below are the recompressed ones.
        if(true==TextUtils.equals("1", fileItem.compressFlag)){
            Bitmap bp = BitmapFactory.decodeFile(fileItem.filePath);
            if (bp != null) {
                compressImage(bp, new File(fileItem.filePath));
                // Recycling frees the decoded pixels at once, since the bitmap is no longer needed
                // after the file is rewritten.
                bp.recycle();
            }
        }

        // Uploading files to the file server
        File srcFile = new File(srcFilePath);
        Log.d("问问问"+srcFile.length());
        HttpURLConnection conn = null;
        OutputStream ds = null;
        FileInputStream fis = null;
        InputStream is = null;
        try {
            // Connect the file server
            URL url = null;
            // A non-empty item url is used as is. Otherwise, when the proxy is enabled, BaseApi
            // builds the file proxy URL; if not, the URL-encoded file name is appended to
            // FastdfsHttp.UPLOAD_URL.
            if (!TextUtils.isEmpty(fileItem.url)) {
                url = new URL(fileItem.url);
            } else {
                if (AppConstants.FILE_PROXY_ENABLED) {
                    url = new URL(BaseApi.buildUploadUrl(FastdfsHttp.UPLOAD_URL, "fileproxy_upload", "2.0", srcFile.getName()));
                } else {
                    url = new URL(FastdfsHttp.UPLOAD_URL + URLEncoder.encode(srcFile.getName()));
                }
            }
            conn = (HttpURLConnection) url.openConnection();

            // Set the parameters for uploading file
            // 1、data processing
            if (!TextUtils.isEmpty(fileItem.url)) {
                // 1.1、given url, content-type taken from the callback data if present
                String contentType = "application/octet-stream";
                // For a caller-given URL the content type defaults to octet-stream, unless the
                // callback data carries a non-empty "contentType".
                if (fileItem.callbackData != null && fileItem.callbackData.containsKey("contentType") && !TextUtils.isEmpty(fileItem.callbackData.getString("contentType"))) {
                    contentType = fileItem.callbackData.getString("contentType");
                }
                conn.setRequestProperty("Content-type", contentType);
            } else {
                // 1.2、directly upload file, fixed data format processing
                if (AppConstants.FILE_PROXY_ENABLED) {
                    conn.setRequestProperty("Content-type", "application/octet-stream");
                } else {
                    conn.setRequestProperty("Content-type", "multipart/form-data;boundary=-----------7d318fd100112");
                }
            }

            // 2、encoding
            conn.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            conn.setRequestProperty("Connection", "Keep-Alive");

            // 3、permission setting
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // 4、Request mode
            conn.setRequestMethod("POST");

            // Write the parameters to the HTTP
            // 1、timeout setting
            conn.setConnectTimeout(180 * 1000);
            conn.setReadTimeout(180 * 1000);

            // Write
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytes = -1;
            fis = new FileInputStream(srcFile);
            ds = conn.getOutputStream();
            // The per-item counter restarts for each attempt, while the queue counter keeps adding
            // across items so it covers the whole batch.
            fileItem.uploadedBytes = 0L;
            while ((bytes = fis.read(buffer)) != -1) {
                ds.write(buffer, 0, bytes);
                fileItem.uploadedBytes += bytes;
                multiFileProgress.uploadedBytes += bytes;
                // A 120 KB file is sent as chunks of 51200, 51200 and 20480 bytes, giving three
                // progress calls before the final one.
                listener.onPostFileUpload(multiFileProgress, fileItem);
            }
            ds.flush();

            // Read
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                is = conn.getInputStream();
                // The reply is gunzipped only when the server declares gzip encoding, which
                // matches the Accept-Encoding header sent above.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                bytes = -1;
                byte[] b = new byte[1024];
                while ((bytes = is.read(b)) != -1) {
                    bao.write(b, 0, bytes);
                }
                buffer = bao.toByteArray();
                bao.close();
                String response = new String(buffer, "UTF-8").trim();
                // Both prefixes are 14 characters long, so substring(14) leaves just the payload.
                // Version 1.0 is decrypted with the IV from BaseApi; version 2.0 is Base64-decoded
                // and then AES-decrypted with the secret key.
                if (response.startsWith("encryption1.0:")) {
                    // encrypted response -- Encryption 1.0
                    response = CryptoUtil.decrypt(response.substring(14), BaseApi.getEncryptIv());
                } else if (response.startsWith("encryption2.0:")) {
                    // encrypted response -- Encryption 2.0
                    response = new String(AesCipher.decrypt(Base64Codec.decode(response.substring(14)), BaseApi.getSecretKey()));
                }
                fileItem.response = response;
                fileItem.status = "YES";
            } else {
                // Any code other than 200 counts as failure, and the code is kept in the message,
                // e.g. "code:500".
                fileItem.status = "NO";
                fileItem.errorMessage = "code:" + resCode;
            }
        } catch (Exception e) {
            // Any exception, including a decryption error, marks the item failed with the
            // exception's message.
            fileItem.status = "NO";
            fileItem.errorMessage = e.getMessage();
            Log.e(e);
        } finally {
            // close the stream
            try {
                // Closing in finally releases the streams on both success and failure. An
                // IOException here is only logged and does not change the item's status.
                if (fis != null) {
                    fis.close();
                }
                if (ds != null) {
                    ds.close();
                }
                if (is != null) {
                    is.close();
                }
                // close the http connection
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
            }
            // The batch is judged only on the last item. It is "YES" only if every item is "YES"
            // (ignoring case), so 2 of 3 succeeding gives "2 upload success, 1 upload fail". The
            // listener is then notified whatever the outcome.
            if (isLast) {
                int successFileAmount = 0;
                int allFileAmount = multiFileProgress.files.size();
                for (FileItem item : multiFileProgress.files) {
                    if ("yes".equalsIgnoreCase(item.status)) {
                        successFileAmount++;
                    }
                }
                if (successFileAmount == allFileAmount) {
                    multiFileProgress.status = "YES";
                } else {
                    multiFileProgress.status = "NO";
                    multiFileProgress.message = successFileAmount + " upload success, " + (allFileAmount - successFileAmount) + " upload fail";
                }
            }
            // notify the upload status of the file
            listener.onPostFileUpload(multiFileProgress, fileItem);
        }
    }

    /**
     * Returns the text after the last separator, or a single space when the separator is absent,
     * at index 0, or is the last character. For example, "a.jpg" with '.' gives "jpg", and ".jpg"
     * gives " ".
     */
    private String substringAfterLast(String str, char separator) {
        int pos = str.lastIndexOf(separator);
        int length = str.length();
        if (pos <= 0 || ++pos == length) {
            return " ";
        }
        return str.substring(pos, str.length());
    }

    /**
     * Cuts at the last slash, so "/a/b.txt" gives "/a", and a null path returns null.
     */
    private String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Reports an item only when the listener is non-null, unlike the direct listener calls in
     * uploadFiles and uploadFile.
     */
    public void notifyListener(UploadListener listener, FileQueueUploadProgress multiFileProgress, FileItem fileItem) {
        if (listener != null) {
            listener.onPostFileUpload(multiFileProgress, fileItem);
        }
    }
}
