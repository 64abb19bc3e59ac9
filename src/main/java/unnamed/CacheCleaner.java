package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

/**
 * Clears what web pages leave behind: the web view's cache files and, for a full clear, its
 * cookies; and syncs the web apps again afterwards.
 */
public class CacheCleaner {

    /** Deletes the web view's cache files. */
    public static void clear() {
        MyApplication app = MyApplication.getApplicationInstance();
        if (app != null) {
            clearCache(app);
        }
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        File dataDir = context.getCacheDir().getParentFile();
        if (dataDir != null) {
            deleteContents(new File(dataDir, "app_webview" + File.separator + "Cache"));
        }
    }

    /** Deletes the cache files and the cookies of all pages. */
    public static void clearAll() {
        clear();
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    /** After a clear: the web apps are synced again. */
    public static void reload(MyApplication app) {
        WebAppCache.reload(true);
    }

    /** Clears everything and syncs the web apps again. */
    public static void reset(MyApplication app) {
        clearCache(app);
        WebAppCache.reload(true);
    }

    public static void reloadWebCache(Context context, boolean force) {
        if (force) {
            clearCache(context);
        }
        WebAppCache.sync(force);
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            if (!f.delete()) {
                Log.d("CacheCleaner", "not deleted: " + f);
            }
        }
    }
}
