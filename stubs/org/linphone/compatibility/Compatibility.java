// Stand-in for the linphone-android app (org.linphone.compatibility.Compatibility): builds the in-call
// notification on the given channel.
package org.linphone.compatibility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class Compatibility {

    public static Notification createInCallNotification(Context context, int id, boolean showAnswerAction,
            String title, int iconId, Bitmap contactIcon, String contactName, PendingIntent intent, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(contactName)
                .setContentText(title)
                .setSmallIcon(iconId)
                .setContentIntent(intent)
                .setOngoing(true);
        if (contactIcon != null) {
            builder.setLargeIcon(contactIcon);
        }
        return builder.build();
    }
}
