package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralreno.oncon.application.MyApplication;

/**
 * Watches for new IM messages ("ONCON_IM_RECVNEWMSG") and tells the app the new unread total
 * ("ONCON_IM_UNREAD_CHANGED", extra "count").
 */
public class MessageObserver {

    public static final String ACTION_UNREAD_CHANGED = "ONCON_IM_UNREAD_CHANGED";

    private static BroadcastReceiver receiver;

    public static synchronized void register() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent unread = new Intent(ACTION_UNREAD_CHANGED);
                unread.putExtra("count", ChatNotifier.getInstance().getTotalUnreadCount());
                LocalBroadcastManager.getInstance(context).sendBroadcast(unread);
            }
        };
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(receiver, new IntentFilter("ONCON_IM_RECVNEWMSG"));
    }

    public static synchronized void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
