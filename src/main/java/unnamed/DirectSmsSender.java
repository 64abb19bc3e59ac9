package unnamed;

import android.content.Context;
import android.telephony.SmsManager;

import com.ralreno.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one text as SMS to each of several numbers through the phone's SmsManager, then tells
 * the callback whether every number was sent to.
 */
public class DirectSmsSender {

    public interface SendCallback {
        void onSendResult(boolean success);
    }

    public Context context;
    public SendCallback callback;

    public DirectSmsSender(Context context) {
        this.context = context;
    }

    public void send(List<String> mobiles, CharSequence text) {
        boolean success = mobiles != null && mobiles.size() > 0 && text != null && text.length() > 0;
        if (success) {
            try {
                SmsManager manager = SmsManager.getDefault();
                ArrayList<String> parts = manager.divideMessage(text.toString());
                for (String mobile : mobiles) {
                    if (mobile != null && mobile.length() > 0) {
                        manager.sendMultipartTextMessage(mobile, null, parts, null, null);
                    }
                }
            } catch (Exception e) {
                Log.e(e);
                success = false;
            }
        }
        if (callback != null) {
            callback.onSendResult(success);
        }
    }
}
