package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralreno.oncon.application.MyApplication;

/**
 * Tells the app center screens that the user's apps changed: they reload their lists and put away
 * their progress dialogs ("ONCON_MYAPP_CHANGEED").
 */
public class AppRefresher {

    public static final String ACTION_MYAPP_CHANGED = "ONCON_MYAPP_CHANGEED";

    public static void refresh() {
        MyApplication app = MyApplication.getApplicationInstance();
        if (app == null) {
            return;
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_MYAPP_CHANGED));
    }

    /** After a buy or install: the screens take their progress dialogs away with the reload. */
    public static void dismissProgress() {
        refresh();
    }
}
