package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the badges (notification counts) on app icons: the screens listening under
 * LISTENER_APP_NOTI are told to show them again.
 */
public class AppBadgeHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean needRefresh = false;

    public static void setNeedRefresh(boolean need) {
        needRefresh = need;
    }

    public static void update() {
        update(false);
    }

    /** Tells the screens to show the badges again; with syncLastMsg a full refresh follows later. */
    public static void update(boolean syncLastMsg) {
        if (syncLastMsg) {
            needRefresh = true;
        }
        notifyListeners();
    }

    /** Shows the badges again when forced or when a refresh is pending. */
    public static void refresh(boolean force) {
        if (force || needRefresh) {
            needRefresh = false;
            notifyListeners();
        }
    }

    public static void reload(boolean force) {
        needRefresh = true;
        refresh(force);
    }

    public static void sync() {
        update(true);
    }

    private static void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyApplication app = MyApplication.getApplicationInstance();
                if (app == null || app.getListeners("LISTENER_APP_NOTI") == null) {
                    return;
                }
                List<Object> listeners = new ArrayList<Object>(app.getListeners("LISTENER_APP_NOTI"));
                for (Object l : listeners) {
                    if (l instanceof AppNotiListener) {
                        ((AppNotiListener) l).onChanged();
                    }
                }
            }
        });
    }
}
