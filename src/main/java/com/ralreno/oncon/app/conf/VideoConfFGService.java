/*
 * A foreground service that keeps an in-call notification up while a conference is current. It
 * reads the current conference's remote number, builds a notification whose tap opens the
 * conference activity with that number, and calls startForeground with it. When no conference
 * exists at creation, it stops itself right away and shows nothing. It publishes itself in a
 * static field only after the notification is up, and onDestroy removes the notification and
 * clears that field.
 */
package com.ralreno.oncon.app.conf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.HeadBitmapData;

import org.linphone.compatibility.Compatibility;
import org.linphone.notifications.Notifiable;

import unnamed.ConfManager;
import unnamed.ImDataManager;

public class VideoConfFGService extends Service {

    /**
     * Set only after startForeground succeeds in onCreate and cleared in onDestroy, so it stays
     * null when the service stopped early for lack of a conference.
     */
    public static VideoConfFGService instance;


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showForegroundNotification() {

        Intent notifyIntent = null;
        // onCreate checks getCurrentConf for null before calling this method, so this dereference
        // relies on that order.
        String remoteNum = ConfManager.getCurrentConf().remoteNum;
        try {
            // The target activity is resolved by name at run time and not by a class literal.
            Class c = Class.forName("com.ralreno.oncon.app.conf.ConfActivity");
            notifyIntent = new Intent(this, c);

            // remote number has the form "<prefix>*<roomId>"
            String arr[] = remoteNum.split("\\*");
            // Without a '*' in the remote number there is no room id to pass.
            if (arr.length > 1) {
                notifyIntent.putExtra("ROOMID", arr[1]);
                // For "800*1234*5" the split gives ["800","1234","5"], so ROOMID is "1234" and
                // REMOTENUM is "800*1234"; any segments after the second are dropped.
                notifyIntent.putExtra("REMOTENUM", arr[0] + "*" + arr[1]);
            } else {
                notifyIntent.putExtra("REMOTENUM", remoteNum);
            }

        } catch (ClassNotFoundException e) {
            Log.logException(e);
        }


        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing matching
        // PendingIntent, so a tap opens the latest room.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notifiable notifiable = new Notifiable(1005);

        Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(remoteNum);
        String text;
        // Conference numbers show a fixed label, and other numbers show the contact's display
        // name.
        if (ConfManager.isConfNumber(remoteNum)) {
            text = getString(R.string.confmng);
        } else {
            text = ImDataManager.getInstance().getContactHelper().getDisplayName(
                    remoteNum);
        }
        Notification notif = Compatibility.createInCallNotification(this,
                notifiable.getNotificationId(), false,
                getString(R.string.sipcal_conf_ing), R.drawable.topbar_call_notification,
                bitmap, text,
                pendingIntent,
                "31961");

        // The string resource id doubles as the foreground notification id; the Notifiable id 1005
        // goes only into the notification builder.
        startForeground(R.string.sipcal_conf_ing, notif);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate() {
        super.onCreate();
        if (ConfManager.getCurrentConf() == null) {
            stopSelf();
            return;
        }
        showForegroundNotification();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
        super.onDestroy();
        instance = null;
    }
}
