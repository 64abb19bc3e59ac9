package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Limits and steps of the log upload: request lines are appended to the day's log file, the files
 * of a time window are collected, then posted one by one (each is deleted once the server takes it).
 */
public class LogLimits {

    /** Longest request or response text kept in one log line. */
    public static int maxLength = 2048;
    /** Window of a manual upload that names no start: the last day. */
    public static final long DEFAULT_RANGE_MILLIS = 24L * 60 * 60 * 1000;
    /** Window start when an upload rule names no limit time: a week back. */
    public static final long FALLBACK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /** Log type of the network request lines. */
    public static final int TYPE_NET_REQUEST = 1;

    /** Files collected for the next upload. */
    public static final List<File> pending = new ArrayList<>();

    /** Appends one request line to the network log. */
    public static void write(String line) {
        Context context = AnalyticsAgent.appContext;
        if (context == null || TextUtils.isEmpty(line)) {
            return;
        }
        LogFileUtils.writeLog(context, TYPE_NET_REQUEST, null, line);
    }

    /** Appends the text to the file at the path. */
    public static void save(String text, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(text + "\n");
        } catch (IOException e) {
            com.ralreno.core.util.Log.e(AnalyticsConstants.TAG, "save failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The upload rule last sent by the server (the defaults when none was). */
    public static UploadConfig getUploadConfig() {
        UploadConfig config = new UploadConfig();
        Context context = AnalyticsAgent.appContext;
        if (context != null) {
            config.loadFromJson(new UploadPreferences(context).getUploadConfig());
        }
        return config;
    }

    /** Collects the network log files changed at or after the given time. */
    public static void collectLogs(Context context, long sinceMillis) {
        File dir = new File(LogFileUtils.getLogDir(context), String.valueOf(TYPE_NET_REQUEST));
        synchronized (pending) {
            pending.clear();
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile() && file.length() > 0 && file.lastModified() >= sinceMillis) {
                    pending.add(file);
                }
            }
        }
    }

    public static boolean hasPendingLogs(Context context) {
        synchronized (pending) {
            return !pending.isEmpty();
        }
    }

    /** Posts the collected files and notes the upload time. */
    public static void upload(Context context) {
        List<File> files;
        synchronized (pending) {
            files = new ArrayList<>(pending);
            pending.clear();
        }
        for (File file : files) {
            LogFileUtils.postUserDataFile(context, file.getParent() + File.separator, file.getName(), TYPE_NET_REQUEST);
        }
        new UploadPreferences(context).setLastUploadTime(System.currentTimeMillis());
    }

    /** Posts every file of a category folder; returns the names the server took. */
    public static List<String> uploadCategory(Context context, String category) {
        List<String> uploaded = new ArrayList<>();
        File[] files = new File(LogFileUtils.getLogDir(context), category).listFiles();
        if (files == null) {
            return uploaded;
        }
        for (File file : files) {
            if (file.isFile() && LogFileUtils.postUserDataFile(context, file.getParent() + File.separator, file.getName(), 0)) {
                uploaded.add(file.getName());
            }
        }
        return uploaded;
    }
}
