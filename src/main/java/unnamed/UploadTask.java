/*
 * Uploads the log files of one LogType, at most once per that type's interval. execute looks up
 * the interval in UploadConfig2 and the last upload time in IntervalStore by type code 1 to 5, and
 * returns early when the cooldown has not passed, when there is no app context, or outside the
 * main process. Otherwise it walks the type's subfolder, deleting empty or expired files, zipping
 * .txt files and posting each remaining one. When the folder could be listed, it saves the current
 * time; it then hands a result code and the uploaded names to the callback, which the early
 * returns skip.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UploadTask extends PrioritizedTask {
    public LogType uploadType;
    public Context context;
    public UploadCallback callback;

    public UploadTask(Context context, LogType uploadType, UploadCallback callback) {
        this.context = context;
        this.uploadType = uploadType;
        this.callback = callback;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (AnalyticsAgent.appContext == null) {
            return;
        }
        if (!RomUtils.isMainProcess(AnalyticsAgent.appContext)) {
            return;
        }
        IntervalStore store = new IntervalStore(AnalyticsAgent.appContext);

        long intervalMs = 0;
        long lastTime = 0;
        // Any other code leaves both values at 0, so the cooldown never blocks and no upload time
        // is saved afterwards.
        switch (uploadType.getCode()) {
            case 1:
                intervalMs = UploadConfig2.firstIntervalMs;
                lastTime = store.getLastTime1();
                break;
            case 2:
                intervalMs = UploadConfig2.secondIntervalMs;
                lastTime = store.getLastTime2();
                break;
            case 3:
                intervalMs = UploadConfig2.thirdIntervalMs;
                lastTime = store.getLastTime3();
                break;
            case 4:
                intervalMs = UploadConfig2.fourthIntervalMs;
                lastTime = store.getLastTime4();
                break;
            case 5:
                intervalMs = UploadConfig2.fifthIntervalMs;
                lastTime = store.getLastTime5();
                break;
        }

        // With a 600,000 ms interval, a last time of 1,000,000 and now at 1,300,000, diff is
        // 300,000 and the run is skipped.
        long diff = System.currentTimeMillis() - lastTime;
        if (diff < intervalMs) {
            // 仍在冷却时间内，无需上传
            return;
        }

        // 上传结果：-1 未处理，0 成功，1 失败（有文件但上传失败），2 无文件
        int result = -1;
        // 记录成功上传的文件名
        ArrayList<String> successFiles = new ArrayList<>();

        String logAbsoluteDir = LogFileUtils.getLogDir(context);
        String targetDir = logAbsoluteDir + File.separator + uploadType.getCode() + File.separator;
        File folder = new File(targetDir);
        // File.list gives null when the folder is missing or not a directory; an empty folder
        // gives an empty array, which leaves result at -1 but still updates the upload time.
        String[] fileNames = folder.list();
        if (fileNames != null) {
            // 清理过期或异常文件
            result = -1;
            for (String fname : fileNames) {
                String fileName = targetDir + fname;
                File file = new File(fileName);
                if (!file.exists()) {
                    continue;
                }
                if (file.length() <= 0) {
                    LogFileUtils.deleteFile(fileName);
                    continue;
                }
                if ((System.currentTimeMillis() - file.lastModified()) >= UploadConfig2.retentionMs) {
                    LogFileUtils.deleteFile(fileName);
                    continue;
                }
                if (fname.endsWith(".txt")) {
                    try {
                        // log.txt is compressed to log.zip, and the text file is deleted only on
                        // success; after an IOException the .txt itself is posted.
                        ZipUtils.compressFile(fileName, fileName.substring(0, fileName.length() - 3) + "zip");
                        LogFileUtils.deleteFile(fileName);
                        fname = fname.substring(0, fname.length() - 3) + "zip";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                boolean uploadOk = LogFileUtils.postUserDataFile(context, targetDir, fname, uploadType.getCode());
                if (uploadOk) {
                    successFiles.add(fname);
                    result = 0;
                } else if (result == -1) {
                    result = 1;
                }
            }
            // 更新上一次上传时间
            switch (uploadType.getCode()) {
                case 1:
                    store.setLastTime1(System.currentTimeMillis());
                    break;
                case 2:
                    store.setLastTime2(System.currentTimeMillis());
                    break;
                case 3:
                    store.setLastTime3(System.currentTimeMillis());
                    break;
                case 4:
                    store.setLastTime4(System.currentTimeMillis());
                    break;
                case 5:
                    store.setLastTime5(System.currentTimeMillis());
                    break;
            }
        } else {
            // 无文件可用
            result = 2;
        }
        // Any single success makes the final code 0, and 1 means every posted file failed; the
        // upload time above is saved either way.
        if (callback != null) {
            callback.afterUpload(result, successFiles);
        }
    }

    public UploadCallback getCallback() {
        return callback;
    }
}
