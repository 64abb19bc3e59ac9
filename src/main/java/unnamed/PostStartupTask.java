/*
 * Runs on the UI thread as the last step of StartupTask and reads the starting activity, selected
 * bar and open URL from it. It hides the preparing dialog, then either opens the main screen with
 * the navigation extras or asks each registered web-view listener to refresh. In both cases it
 * finishes the starting activity.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PostStartupTask implements Runnable {

    public final StartupTask startupTask;

    public PostStartupTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override
    public void run() {
        try {
            // Dialog failures are printed and ignored, so navigation still goes ahead.
            if (startupTask.activity instanceof BaseActivity) {
                ((BaseActivity) startupTask.activity).hideProgressDialog();
            }else if(startupTask.activity instanceof FragmentBaseActivity){
                ((FragmentBaseActivity) startupTask.activity).hideProgressDialog();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The main screen opens when alwaysOpenMain is set or a bar or URL was given. For example,
        // openLoginScreen passes "" for both, so only the flag decides.
        if (AppConfig.alwaysOpenMain || !TextUtils.isEmpty(startupTask.selectedBar)
                || !TextUtils.isEmpty(startupTask.openUrl)) {
            // Every activity except the starting one's class is finished. The starting activity
            // stays alive to start the main screen, then finishes itself below.
            MyApplication
                    .getApplicationInstance().activityStack.finishAllExcept(startupTask.activity.getClass());
            Intent intent = AppLifecycleManager.getMainIntent(startupTask.activity);
            AppLifecycleManager.forwardExtras(startupTask.activity,
                    intent, startupTask.selectedBar, startupTask.openUrl);
            startupTask.activity.startActivity(intent);
        } else {
            try {
                // Listeners under "LISTENER_WEBVIEW" are copied before the loop. Each refresh is
                // tried on its own, so one failing listener does not stop the rest.
                List<WebViewListener> listenerList = new ArrayList<>();
                listenerList.addAll((Collection<? extends WebViewListener>) MyApplication
                        .getApplicationInstance().getListeners("LISTENER_WEBVIEW"));

                for (WebViewListener listener : listenerList) {
                    if (listener != null) {
                        try {
                            listener.refresh();
                        } catch (Exception e1) {
                            Log.logTaggedError(AppConfig.logTag,e1.getMessage(), e1);
                        }
                    }
                }
            }catch (Exception e1) {
                Log.logTaggedError(AppConfig.logTag,e1.getMessage(), e1);
            }
        }
        // Runs in both branches, so the starting activity always closes.
        startupTask.activity.finish();
    }
}
