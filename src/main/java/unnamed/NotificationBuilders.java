package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralreno.oncon.R;

/**
 * Makes the notification channels of the app and builders on them: the default channel, and the
 * call channel for SIP calls.
 */
public class NotificationBuilders {

    public static final String CHANNEL_DEFAULT = "oncon_default";
    public static final String CHANNEL_SIP = "oncon_sip";

    /** Creates the channels (on Android 8 and later). */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String name = context.getString(R.string.app_name);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_DEFAULT, name,
                    NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_SIP, name,
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL_DEFAULT);
    }

    public static NotificationCompat.Builder createSipBuilder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL_SIP);
    }
}
