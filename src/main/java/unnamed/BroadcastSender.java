package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

/**
 * In-app broadcasts, and handing a local video to the system player.
 */
public class BroadcastSender {

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Plays the downloaded file; source names where it came from and goes along as the title. */
    public static void playVideo(Context context, String filePath, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DeviceHelper.getFileUri(context, new File(filePath)), "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
