package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.ralreno.oncon.R;

/** Builds the alert shown when the network is unavailable; one confirm button closes it. */
public class AlertBuilder extends AlertDialog.Builder {

    public AlertBuilder(Context context) {
        super(context);
        setMessage(R.string.im_warning_network_check);
        setPositiveButton(R.string.confirm, null);
    }
}
