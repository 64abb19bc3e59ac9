package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;

/**
 * Checks of the vivo ROM (FuntouchOS): whether the app may start activities from the background, and
 * whether location is on.
 */
public class RomUtil {

    public static final Uri VIVO_BG_START_URI =
            Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");

    public static boolean isTargetRom() {
        return RomUtils.getDetectedRom() == RomUtils.RomType.FuntouchOS;
    }

    /** The ROM's own switch (state 0 is allowed); true when the ROM does not answer. */
    public static boolean isBackgroundPermissionGranted(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(VIVO_BG_START_URI, null, "pkgname = ?",
                    new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("currentstate")) == 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public static boolean checkLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
