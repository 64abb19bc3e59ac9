package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A one-button notice the user has to confirm.
 */
public class ConfirmDialogType {

    private final Activity activity;

    public ConfirmDialogType(Activity activity) {
        this.activity = activity;
    }

    /** Shows the message and calls listener when it is confirmed; it cannot be dismissed otherwise. */
    public void show(int messageRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
