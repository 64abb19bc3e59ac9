/*
 * Continue button of the permission dialog; it closes the dialog and starts the saved call through
 * CallMode.startCallWithType, with the missing settings still unset.
 */
package unnamed;

import android.content.DialogInterface;

public class RetryListener implements DialogInterface.OnClickListener {

        public final CallPermissionHandler handler;

        public RetryListener(CallPermissionHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            CallMode.startCallWithType(handler.callMode, handler.name, handler.number, handler.type,
                handler.forceSip);
        }
    }
