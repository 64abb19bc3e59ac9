/*
 * Switches off the push service's PingReceiver component so the system stops delivering broadcasts
 * to it. The component is looked up by class name in the service's application context, and any
 * failure is caught and logged rather than thrown to the thread running it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.xiaomi.push.service.XMPushService;

public class PingReceiverDisabler implements Runnable {
    public final XMPushService service;

    public PingReceiverDisabler(XMPushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            PackageManager packageManager = this.service.getApplicationContext().getPackageManager();
            ComponentName componentName = new ComponentName(this.service.getApplicationContext(), "com.xiaomi.push.service.receivers.PingReceiver");
            // The setting is written only when not already disabled; 2 is
            // COMPONENT_ENABLED_STATE_DISABLED and flag 1 is DONT_KILL_APP, so the app process
            // keeps running after the change.
            if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                packageManager.setComponentEnabledSetting(componentName, 2, 1);
            }
        } catch (Throwable e) {
            ErrorLogger.log("[Alarm] disable ping receiver may be failure. " + e);
        }
    }
}
