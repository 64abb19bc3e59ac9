package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.ZipUtils;

import java.io.File;

/**
 * Installs an app's downloaded package (found by its download address in the downloads folder):
 * an APK goes to the system installer, any other package (a web app) is unpacked into the install
 * folder.
 */
public class AppInstaller {

    private final Context context;

    public AppInstaller(Context context) {
        this.context = context;
    }

    /** The file name a download of url is saved under. */
    public static String fileNameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q > -1) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void install(String url) {
        File file = new File(PathUtils.getOnconDownloadsDir(), fileNameOf(url));
        if (!file.exists()) {
            Log.d("AppInstaller", "no download for " + url);
            return;
        }
        if (file.getName().toLowerCase().endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(DeviceHelper.getFileUri(context, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String dest = AppController.installDir + (dot > 0 ? name.substring(0, dot) : name);
            ZipUtils.unzip(file.getAbsolutePath(), dest);
        }
    }

    /** A download finished (the app center adapters): install it. */
    public void complete(String url) {
        install(url);
    }

    public void finishDownload(String url) {
        install(url);
    }

    public void onDownloadComplete(String url) {
        install(url);
    }

    public void onDownloaded(String url) {
        install(url);
    }

    public void prepareInstall(String url) {
        install(url);
    }
}
