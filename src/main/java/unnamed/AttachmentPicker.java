package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.ralreno.oncon.R;

/**
 * Lets the user add the MMS picture from the camera (result code 1, the photo at
 * CameraCapture.getPhotoPath()) or from the album (result code 1002).
 */
public class AttachmentPicker {

    public Activity activity;
    public Handler handler;
    public AlertDialog dialog;

    public AttachmentPicker(Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        String[] items = {activity.getString(R.string.w_camera), activity.getString(R.string.from_image)};
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.w_camera_gallery_dialog_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            CameraCapture.takePhoto(activity, 1);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 1002);
                        }
                    }
                }).create();
        dialog.show();
    }
}
