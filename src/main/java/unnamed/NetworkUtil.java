package unnamed;

import android.content.Context;

/** Whether the device has a connected network. */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfoProvider.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
