/*
 * Cancel button of the permission dialog; it only cancels the dialog, so no call starts.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {

        public final CallPermissionHandler handler;

        public CancelListener(CallPermissionHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
