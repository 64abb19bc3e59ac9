package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The download progress of an app update, in percent. Progress comes as messages to handler
 * (what MSG_PROGRESS, arg1 the percent), so any thread can report it.
 */
public class DownloadProgressDialog extends ProgressDialog {

    public static final int MSG_PROGRESS = 1000;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                setProgress(msg.arg1);
            }
        }
    };

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }
}
