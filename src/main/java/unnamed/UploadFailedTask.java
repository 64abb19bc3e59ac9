package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ShowImgActivity;

/**
 * The upload failed: the server's message is shown, or a general failure text without one.
 */
public class UploadFailedTask implements Runnable {
    public final ShowImgActivity activity;
    public final ApiResult result;

    public UploadFailedTask(ShowImgActivity activity, ApiResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        String message = result == null ? null : result.getResultMessage();
        if (TextUtils.isEmpty(message)) {
            activity.toastToMessage(R.string.fail);
        } else {
            activity.toastToMessage(message);
        }
    }
}
