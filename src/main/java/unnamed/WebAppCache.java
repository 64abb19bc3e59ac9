package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web apps the app shows (as tabs or views), the web addresses its skin buttons open and the
 * apps a screen waits for. A sync fetches the base information of these apps from the server and
 * then tells the screens listening under LISTENER_SYNC_WEB_APP.
 */
public class WebAppCache {

    /** Told that a sync of the web apps ended. */
    public interface WebAppSyncListener {
        default void onSyncComplete() {
        }

        default void onWebAppSynced(ApiResult apiResult) {
        }
    }

    public static ConcurrentHashMap<String, String> views = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> addresses = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, String> pendingAppIds = new ConcurrentHashMap<>();

    private static volatile boolean active = false;
    private static volatile boolean syncing = false;

    /** Forgets everything (at start-up). */
    public static void init() {
        views.clear();
        addresses.clear();
        pendingAppIds.clear();
        active = false;
    }

    /** While active, the web apps are synced when a sync is asked for; otherwise only forced. */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static void reload(boolean force) {
        sync(force);
    }

    public static synchronized void sync(boolean force) {
        if (syncing || (!force && !active)) {
            return;
        }
        final Set<String> ids = new HashSet<>(views.keySet());
        ids.addAll(pendingAppIds.keySet());
        syncing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult result = new ApiResult();
                try {
                    if (!ids.isEmpty()) {
                        result = new AppCenterApi2(MyApplication.getApplicationInstance())
                                .getAppBaseInfo(TextUtils.join(",", ids));
                    }
                } catch (Throwable t) {
                    Log.e(t);
                } finally {
                    synchronized (WebAppCache.class) {
                        syncing = false;
                    }
                }
                pendingAppIds.keySet().removeAll(ids);
                notifySynced(result);
            }
        }).start();
    }

    private static void notifySynced(final ApiResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApplication app = MyApplication.getApplicationInstance();
                if (app.getListeners("LISTENER_SYNC_WEB_APP") == null) {
                    return;
                }
                List<Object> listeners = new ArrayList<Object>(app.getListeners("LISTENER_SYNC_WEB_APP"));
                for (Object l : listeners) {
                    if (l instanceof WebAppSyncListener) {
                        ((WebAppSyncListener) l).onWebAppSynced(result);
                        ((WebAppSyncListener) l).onSyncComplete();
                    }
                }
            }
        });
    }
}
