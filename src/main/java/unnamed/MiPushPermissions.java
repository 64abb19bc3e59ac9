/*
 * Builds a receive-permission name by appending a fixed suffix to the app's package name.
 */
package unnamed;

import android.content.Context;

public class MiPushPermissions {
    public static String getMipushReceivePermission(Context context) {
        return context.getPackageName() + ".permission.MIPUSH_RECEIVE";
    }
}
