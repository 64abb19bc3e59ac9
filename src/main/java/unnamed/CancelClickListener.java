package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** The cancel button of a screen's question: closes the question and leaves the screen as it is. */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
