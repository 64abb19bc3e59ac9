/*
 * Runs on a worker thread started by runPreparingTask and holds the starting activity plus the
 * selected bar and URL for PostStartupTask. After a short pause it posts the preparing dialog to
 * the UI thread, runs the start-up steps in order, then posts PostStartupTask.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.AccountData;

public final class StartupTask implements Runnable {
    public final Activity activity;
    public final String selectedBar;
    public final String openUrl;

    public StartupTask(Activity activity, String selectedBar, String openUrl) {
        this.activity = activity;
        this.selectedBar = selectedBar;
        this.openUrl = openUrl;
    }

    @Override
    public void run() {
        try {
            // Sleeps 100 ms before the dialog is posted. An interrupt is only printed, and the
            // start-up continues.
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showProgressDialog(R.string.prepare_data, false);
                    } else if (activity instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) activity).showProgressDialog(R.string.prepare_data, false);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // The steps run in this order on the worker thread: MyService, IM reconnect, live module,
        // tracker, groups, temp data. The UI dialog may still be showing while they run.
        AppLifecycleManager.stopMyService();
        AppLifecycleManager.reconnectIm();

        AppLifecycleManager.initLive();
        AppLifecycleManager.stopTracking();
        AppLifecycleManager.syncGroups();

        AppLifecycleManager.clearTempData();
        try {
            if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                // A last time of "0", as set by onLanguageChanged, triggers the account sync; any
                // other value runs syncAll(false, false). Sync exceptions are swallowed, so the
                // post step below always gets posted.
                if ("0".equals(AccountData.getInstance().getLasttime())) {
                    AppLifecycleManager.syncAccountData();
                } else {
                    AppLifecycleManager.syncAll(false, false);
                }
            }
        } catch (Exception e1) {

        }

        // Handing over this instance gives PostStartupTask the same activity, bar and URL.
        activity.runOnUiThread(new PostStartupTask(StartupTask.this));
    }
}
