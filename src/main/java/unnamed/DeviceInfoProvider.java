package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Whether the device can reach the network, and its addresses.
 */
public class DeviceInfoProvider {

    private final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    /** Network reachable for this provider's context. */
    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's addresses now: the first IPv4 address of an active interface as preferredIp,
     * the first IPv6 one as fallbackIp, and that interface's hardware address when the system
     * gives it.
     */
    public static DeviceInfo2 getDeviceInfo() {
        DeviceInfo2 info = new DeviceInfo2();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && info.preferredIp.length() == 0) {
                        info.preferredIp = address.getHostAddress();
                        byte[] mac = nif.getHardwareAddress();
                        if (mac != null) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : mac) {
                                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                            }
                            info.macAddress = sb.toString();
                        }
                    } else if (address instanceof Inet6Address && info.fallbackIp.length() == 0) {
                        info.fallbackIp = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(e);
        }
        return info;
    }
}
