package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Holds the device identifiers read once at start: the Android id and the hardware serial
 * (which newer releases no longer give out).
 */
public class SdkInitHelper {

    private static volatile boolean initialized;
    private static String deviceId = "";
    private static String serial = "";

    public static boolean isInitialized() {
        return initialized;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
        String buildSerial = Build.SERIAL;
        serial = buildSerial == null || Build.UNKNOWN.equals(buildSerial) ? "" : buildSerial;
        initialized = true;
    }

    public static boolean isSdkReady() {
        return initialized && serial.length() > 0;
    }

    public static String getSdkValue() {
        return serial;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
