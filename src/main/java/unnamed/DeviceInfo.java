package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ralreno.oncon.application.MyApplication;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * What the app tells servers about this device and client.
 */
public class DeviceInfo {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random number in [0, 1000000), e.g. for request ids. */
    public static long nextRandom() {
        return RANDOM.nextInt(1000000);
    }

    public static String getClientName() {
        return MyApplication.getApplicationInstance().getPackageName();
    }

    public static String getClientVersion() {
        return AppConfig.clientVersion;
    }

    /** The system's id of this device (ANDROID_ID), "" when there is none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MyApplication.getApplicationInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random id made once per installation and kept in the app's preferences. */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    /** The app's own signing certificate as text, "" when it cannot be read. */
    public static String getSignatureSource(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0 ? info.signatures[0].toCharsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** e.g. "com.example/1.0.0 (Android 10; Pixel)"; AppConfig.userAgent when set. */
    public static String getUserAgent(Context context) {
        if (AppConfig.userAgent != null && AppConfig.userAgent.length() > 0) {
            return AppConfig.userAgent;
        }
        return context.getPackageName() + "/" + AppConfig.clientVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
