package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.core.util.Log;

/**
 * Opens the phone's SMS composer addressed to one or more numbers (separated by ";" or ","),
 * with the given text filled in; the user sends it there.
 */
public class SmsSender {

    public static void send(Context context, String mobiles, String content) {
        String to = mobiles == null ? "" : mobiles.replace(',', ';');
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
        intent.putExtra("sms_body", content == null ? "" : content);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public static void sendSms(Context context, String mobiles, String content) {
        send(context, mobiles, content);
    }
}
