/*
 * Settings button; it closes the dialog and asks for the overlay permission, and
 * PermissionGrantListener starts the saved call once that is granted.
 */
package unnamed;

import android.content.DialogInterface;

public class SettingsListener implements DialogInterface.OnClickListener {

        public final CallPermissionHandler handler;

        public SettingsListener(CallPermissionHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            DeviceHelper.requestPopupPermission(handler.callMode.context,
                new PermissionGrantListener(this));
        }
    }
