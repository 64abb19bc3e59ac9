package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers of FileUtils, plus a sorted folder listing and a plain download.
 */
public class FileCopier extends FileUtils {

    /** The entries of dir sorted by name, case ignored; an empty array when it cannot be read. */
    public static File[] listSortedFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return files;
    }

    /**
     * Downloads url into localPath. The bytes go to a ".tmp" file first, so localPath only appears
     * once the download is complete; any failure throws. Progress and completion go out as the
     * local notices ONCON_DOWNLOADING_FILE / ONCON_DOWNLOADED_FILE ("action|path|total|done").
     */
    public static void downloadFile(String localPath, String url) throws IOException {
        File target = new File(localPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        File temp = new File(localPath + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            long total = conn.getContentLength();
            long done = 0;
            long percent = -1;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // one notice a percent, not one a buffer
                if (total > 0 && done * 100 / total != percent) {
                    percent = done * 100 / total;
                    notice("ONCON_DOWNLOADING_FILE", localPath, total, done);
                }
            }
            out.close();
            out = null;
            if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                throw new IOException("cannot move download to " + localPath);
            }
            notice("ONCON_DOWNLOADED_FILE", localPath, done, done);
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
            temp.delete();
            conn.disconnect();
        }
    }

    /** A local notice of a download, its text under "noti" as the listeners of OnNotiReceiver read it. */
    private static void notice(String action, String localPath, long total, long done) {
        Intent intent = new Intent(action);
        intent.putExtra("noti", action + "|" + localPath + "|" + total + "|" + done);
        AppLifecycleManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
    }
}
