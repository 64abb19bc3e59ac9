/*
 * Runs after the overlay permission request made by SettingsListener. On grant it starts the call
 * saved in the handler through CallMode.startCallWithType; on denial nothing happens.
 */
package unnamed;

public class PermissionGrantListener implements PermissionCallback {

        public final SettingsListener settingsListener;

        public PermissionGrantListener(SettingsListener settingsListener) {
            this.settingsListener = settingsListener;
        }

        @Override
        public void onPermissionGranted(String[] grantedPermissions) {
            CallPermissionHandler handler = settingsListener.handler;
            CallMode.startCallWithType(handler.callMode, handler.name, handler.number, handler.type,
                handler.forceSip);
        }

        @Override
        public void onDenied(String[] deniedPermissions) {

        }
    }
