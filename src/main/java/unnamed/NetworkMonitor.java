package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/** Whether the app's device has a connected network now. */
public class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public boolean isConnected() {
        Context context = MyApplication.getApplicationInstance();
        return context != null && DeviceInfoProvider.isNetworkAvailable(context);
    }
}
