package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen once the camera-error dialog is confirmed or cancelled.
 */
public final class CameraErrorListener2 implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final Activity activityToFinish;

    public CameraErrorListener2(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activityToFinish.finish();
    }
}
