/*
 * Starts asynchronous upload, delete and download operations against a file store and reports each
 * outcome through a listener interface. Each public method only builds a thread object holding
 * this Fastdfs instance, the path or id and the listener, then starts it. The thread's run method
 * calls uploadFile, deleteFile or downloadFile on that instance, which subclasses override to do
 * the real work. Listener callbacks therefore run on the worker thread, not on the caller's
 * thread, and separate calls share no state, so several operations can run at once.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.File;

import unnamed.ApiResult;
import unnamed.StringUtils2;

public class Fastdfs {
    
    /**
     * Callback for upload threads; sucess is true only when a non-empty file id or URL came back,
     * and code and msg carry the result's code and message, or "1" and the exception message when
     * the upload threw.
     */
    public interface onUploadFinishLisener {
        public void onUploadFinish(boolean sucess, String fileId, String code,
                String msg);
    }
    
    /**
     * Returns true only when the path was non-null and a file existed there; the return value does
     * not reflect whether File.delete itself succeeded.
     */
    public static boolean deleteF(String filePath) {
        if(filePath!=null) {
            File f = new File(filePath);
            if(f.exists()) {
                f.delete();
                return true;
            }
        }
        return false;
    }

    /***
     * 上传文件
     * @param filePath 本地文件路径
     * @param lisener 监听回调
     */
    public void upload(String filePath, onUploadFinishLisener lisener) {
        // Each call starts a fresh thread and returns at once, so the listener is invoked later
        // from that thread.
        UploadThread thread = new UploadThread(this, filePath, lisener);
        thread.start();
    }

    /***
     * 上传文件
     * @param fd 待上传的文件数据
     * @param lisener 监听回调
     */
    public void upload(FastData fd, onUploadFinishLisener lisener) {
        UploadThread thread = new UploadThread(this, fd, lisener);
        thread.start();
    }

    /**
     * Upload worker that hands the stored path to uploadFile and turns the ApiResult's file id
     * into a success or failure callback.
     */
    public static class UploadThread extends Thread {
        public Fastdfs mFastdfs;
        public String mFilePath = null;
        public onUploadFinishLisener mLisener = null;
        public FastData fastData;

        public UploadThread(Fastdfs f, String filePath, onUploadFinishLisener lisener) { 
            mFilePath = filePath;
            mLisener = lisener;
            mFastdfs = f;
        }
        
        /**
         * Reads fd.localfilePath immediately, so a null fd throws here in the caller's thread,
         * before any thread is started.
         */
        public UploadThread(Fastdfs f, FastData fd, onUploadFinishLisener lisener) {
            this.fastData = fd;
            mFilePath = fastData.localfilePath;
            mLisener = lisener;
            mFastdfs = f;
        }
        
        @Override
        public void run() {
            try {
                // Any exception, whether from the upload or from reading the result, lands in the
                // catch block and is reported as a failure.
                ApiResult r = mFastdfs.uploadFile(mFilePath);
                if (mLisener != null) {
                    String fileId = (String)r.getFileId();
                    String code = StringUtils2.asString(r.getCode());
                    String msg= StringUtils2.asString(r.getMessage());
                    // An empty id or the literal text "null" in any letter case counts as failure,
                    // so the callback gets false and a null id but still the server's code and
                    // message.
                    if (TextUtils.isEmpty(fileId) || "null".equalsIgnoreCase(fileId)) {
                        mLisener.onUploadFinish(false, null, code, msg);
                    } else {
                        mLisener.onUploadFinish(true, fileId, code, msg);
                    }
                }
            } catch (Exception e) {
            	Log.printException(e);
                if (mLisener != null) {
                    // Exceptions are reported with code "1" and the exception's message, which may
                    // itself be null.
                    mLisener.onUploadFinish(false, null, "1", e.getMessage());
                }
            }
        }
    }

    /***
     * 上传文件,并返回文件地址
     * @param filePath 本地文件路径
     * @param lisener 监听回调
     */
    public void uploadReturnUrl(String filePath, onUploadFinishLisener lisener) {
        UploadReturnUrlThread thread = new UploadReturnUrlThread(this, filePath, lisener);
        thread.start();
    }
    /**
     * Same flow as UploadThread, except that success is judged on the result's file URL instead of
     * its file id.
     */
    public static class UploadReturnUrlThread extends Thread {
        public Fastdfs mFastdfs;
        public String mFilePath = null;
        public onUploadFinishLisener mLisener = null;
        public FastData fastData;

        public UploadReturnUrlThread(Fastdfs f, String filePath, onUploadFinishLisener lisener) {
            mFilePath = filePath;
            mLisener = lisener;
            mFastdfs = f;
        }

        public UploadReturnUrlThread(Fastdfs f, FastData fd, onUploadFinishLisener lisener) {
            this.fastData = fd;
            mFilePath = fastData.localfilePath;
            mLisener = lisener;
            mFastdfs = f;
        }

        @Override
        public void run() {
            try {
                ApiResult r = mFastdfs.uploadFile(mFilePath);
                if (mLisener != null) {
                    // The URL is passed to the listener through its fileId parameter.
                    String fileId = (String) r.getFileUrl();
                    String code = StringUtils2.asString(r.getCode());
                    String msg = StringUtils2.asString(r.getMessage());
                    if (TextUtils.isEmpty(fileId) || "null".equalsIgnoreCase(fileId)) {
                        mLisener.onUploadFinish(false, null, code, msg);
                    } else {
                        mLisener.onUploadFinish(true, fileId, code, msg);
                    }
                }
            } catch (Exception e) {
                Log.printException(e);
                if (mLisener != null) {
                    mLisener.onUploadFinish(false, null, "1", e.getMessage());
                }
            }
        }
    }
    
    /**
     * The base implementations return null or -1; FastdfsHttp overrides these three methods with
     * the working versions.
     */
    public ApiResult uploadFile(String filePath) {
        return null;
    }
    
    public int deleteFile(String fileName) {
        return -1;
    }
    
    public int downloadFile(String fileName, String filePath) {
        return -1;
    }
    
    /**
     * Callback for delete threads; the flag is true only when deleteFile returned 0.
     */
    public interface OnDeleteFinishLisener {
        public void onDeleteFinish(boolean isDeleteSucess);
    }
    /***
     * 根据id删除文件
     * @param file_id 文件id
     * @param lisener 回调函数
     */
    public void delete(String file_id, OnDeleteFinishLisener lisener) {
        DeleteThread thread = new DeleteThread(this, file_id, lisener);
        thread.start();
    }
    /**
     * Delete worker: a return of 0 from deleteFile means success, and any other value or a thrown
     * exception means failure.
     */
    public static class DeleteThread extends Thread {
        public Fastdfs mFastdfs;
        public String m_file_id = null;
        public OnDeleteFinishLisener mLisener;
        
        public DeleteThread(Fastdfs f, String file_id, OnDeleteFinishLisener lisener) {
            m_file_id = file_id;
            mLisener = lisener;
            mFastdfs = f;
        }
        @Override
        public void run() {
            int ret = -1;
            try {
                ret = mFastdfs.deleteFile(m_file_id);
                if (mLisener != null) {
                    if (ret == 0) {
                        mLisener.onDeleteFinish(true);
                    } else {
                        mLisener.onDeleteFinish(false);
                    }
                }
            } catch(Exception e) {
                Log.error(Constants.LOG_TAG, e.getMessage(), e);
                if (mLisener != null) {
                    mLisener.onDeleteFinish(false);
                }
            }
            
        }
    }
    
    /**
     * Callback for download threads; the flag is true only when downloadFile returned 0.
     */
    public interface OnDownloadFinishLisener {
        public void onDownloadFinish(boolean isDownloadSucess);
    }
    /***
     * 下载文件
     * @param file_id 文件名
     * @param dstFilePath 保存到的文件路径
     * @param lisener 回调函数
     */
    public void download(String file_id, String dstFilePath, OnDownloadFinishLisener lisener) {
        DownloadThread thread = new DownloadThread(this, file_id, dstFilePath, lisener);
        thread.start();
    }
    /**
     * Download worker that writes the fetched file to m_dstFilePath and reports a boolean result.
     */
    public static class DownloadThread extends Thread {
        public Fastdfs mFastdfs;
        public String m_file_id;
        public String m_dstFilePath;
        public OnDownloadFinishLisener mLisener;
        
        public DownloadThread(Fastdfs f, String file_id, String dstFilePath, OnDownloadFinishLisener lisener) {
            m_file_id = file_id;
            m_dstFilePath = dstFilePath;
            mLisener = lisener;
            mFastdfs = f;
        }
        @Override
        public void run() {
            int ret = -1;
            try {
                ret = mFastdfs.downloadFile(m_file_id, m_dstFilePath);
                if (mLisener != null) {
                    if (ret == 0) {
                        mLisener.onDownloadFinish(true);
                    } else {
                        // A non-zero result removes any file at the destination path before the
                        // failure is reported.
                        deleteF(m_dstFilePath);
                        mLisener.onDownloadFinish(false);
                    }
                }
            } catch(Exception e) {
                Log.error(Constants.LOG_TAG, e.getMessage(), e);
                if (mLisener != null) {
                    mLisener.onDownloadFinish(false);
                }
            }
        }
    }
}
