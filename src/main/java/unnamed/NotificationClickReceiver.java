/*
 * A receiver that logs and then finishes the NotificationClickedActivity it was built with on any
 * broadcast it gets; which broadcasts arrive depends on how it is registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.NotificationClickedActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

    public final NotificationClickedActivity activity;

    public NotificationClickReceiver(NotificationClickedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("clicked activity finish by normal.");
        activity.finish();
    }
}
