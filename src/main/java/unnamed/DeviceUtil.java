package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Helper for MIUI, whose own permission switches (start in background, show on lock screen)
 * live in AppOps codes outside the public API.
 */
public class DeviceUtil {

    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final int OP_SHOW_WHEN_LOCKED = 10020;

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isTargetRom() {
        return isMiui();
    }

    public static boolean isBackgroundPermissionGranted(Context context) {
        return checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    /** Whether the app may show its screens on the lock screen. */
    public static boolean checkLocationEnabled(Context context) {
        return checkOp(context, OP_SHOW_WHEN_LOCKED);
    }

    /** Opens MIUI's permission editor for this app, or the app's system settings page. */
    public static boolean openPermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(settings);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    public static String getDeviceIdOrFallback(Context context) {
        return DeviceHelper.getDeviceIdOrFallback(context);
    }

    /** An op that cannot be read counts as allowed. */
    private static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
