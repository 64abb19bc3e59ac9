package unnamed;

import android.os.Build;

public class DeviceUtils2 {

    /** Maker and model, e.g. "Xiaomi_MI 8", with spaces kept. */
    public static String getDeviceName() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
