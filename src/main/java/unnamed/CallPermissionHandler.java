/*
 * After camera and microphone are granted, checks three more conditions before a call:
 * checkLocationEnabled, background permission and drawing over other apps. When all three hold, it
 * starts the call through CallMode.startCallWithType. Otherwise it lists each missing item in a
 * dialog with buttons to open settings, call anyway or cancel. Denial of camera or microphone ends
 * the flow silently.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;

import com.ralreno.oncon.R;

public class CallPermissionHandler implements PermissionCallback {

        public final CallMode callMode;
        public final String name;
        public final String number;
        public final CallMode.CallType type;
        public final Boolean forceSip;

        public CallPermissionHandler(CallMode controller, String name, String number,
                                     CallMode.CallType type, Boolean forceSip) {
            this.callMode = controller;
            this.name = name;
            this.number = number;
            this.type = type;
            this.forceSip = forceSip;
        }

        @Override
        public void onPermissionGranted(String[] grantedPermissions) {
            boolean isUnlockWnd = DeviceHelper
                .checkLocationEnabled(callMode.context);
            boolean isRun = DeviceHelper.isBackgroundPermissionGranted(callMode.context);
            boolean isWindowManager = RuntimePermissionChecker.checkPermission(
                callMode.context, Manifest.permission.SYSTEM_ALERT_WINDOW);

            if (isUnlockWnd && isRun && isWindowManager) {
                CallMode.startCallWithType(callMode, name, number, type, forceSip);
            } else {
                StringBuffer sb = new StringBuffer(
                    callMode.context.getString(R.string.app_sip_call_show_set_pre));
                if (!isUnlockWnd) {
                    sb.append("\n   ");
                    sb.append(callMode.context.getString(R.string.app_sip_lock_show));
                }
                if (!isRun) {
                    sb.append("\n   ");
                    sb.append(callMode.context.getString(R.string.app_sip_bg_show));
                }
                if (!isWindowManager) {
                    //小米单独判断
                    sb.append("\n   ");
                    // MIUI devices get their own overlay text.
                    if (DeviceUtil.isMiui()) {
                        sb.append(callMode.context.getString(R.string.app_sip_draw_overlay_mi));
                    } else {
                        sb.append(callMode.context.getString(R.string.app_sip_draw_overlay));
                    }
                }
                // Each listener holds this handler so it can restart the same call with its name,
                // number, type and forceSip.
                new AlertDialog.Builder(callMode.context).setMessage(sb.toString())
                    .setPositiveButton(R.string.setting, new SettingsListener(this))
                    .setNeutralButton(R.string.app_sip_continue_call, new RetryListener(this))
                    .setNegativeButton(R.string.cancel, new CancelListener(this))
                    .show();
            }
        }

        @Override
        public void onDenied(String[] deniedPermissions) {

        }
    }
