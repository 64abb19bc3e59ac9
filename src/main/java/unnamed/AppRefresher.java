package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.util.List;

/**
 * Syncs the user's apps: fetches the personal app list of the current organisation, stores it as
 * the desktop apps (location 0) with the time of the sync, then tells the app center screens that
 * the user's apps changed ("ONCON_MYAPP_CHANGEED"): they reload their lists from the store and put
 * away their progress dialogs. One sync runs at a time.
 */
public class AppRefresher {

    public static final String ACTION_MYAPP_CHANGED = "ONCON_MYAPP_CHANGEED";

    private static boolean syncing;

    public static void refresh() {
        final MyApplication app = MyApplication.getApplicationInstance();
        synchronized (AppRefresher.class) {
            if (app == null || syncing) {
                return;
            }
            syncing = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String orgId = StringUtils2.nullToEmpty(app.settingsStore.getCurrentOrgId());
                    ApiResult ret = new AppCenterApi(app).queryPersonalApps(orgId,
                            app.settingsStore.getEmpId(), AccountData.getInstance().getBindphonenumber());
                    if (ret.isSuccess() && ret.getData() instanceof List) {
                        new MyAppHelper(AccountData.getInstance().getUsername())
                                .addCategorysAndApps((List<PersonAppCategoryData>) ret.getData(), 0);
                    }
                    // A failed sync counts too: the screens show what is stored, and the user
                    // pulls to sync again.
                    app.settingsStore.setAppCenterRefreshTime(orgId, DateUtils2.currentTime("-", ":"));
                } catch (Exception e) {
                    com.ralreno.core.util.Log.e(e);
                } finally {
                    synchronized (AppRefresher.class) {
                        syncing = false;
                    }
                    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_MYAPP_CHANGED));
                }
            }
        }).start();
    }

    /** After a buy or install: the screens take their progress dialogs away with the reload. */
    public static void dismissProgress() {
        refresh();
    }
}
