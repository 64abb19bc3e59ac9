/*
 * Gathers network facts for the app. Connection checks look at the active network, the full
 * network list or the Wi-Fi radio. Descriptive helpers label the connection type, rate Wi-Fi
 * signal strength and read Wi-Fi details. collectNetworkInfo first scans the wlan, rmnet and tun
 * interfaces for addresses, then reads the "getprop" output for DNS servers, gateway and mask.
 * getDeviceInfo copies that result into a DeviceInfo2. Most checks build their own system-service
 * lookups, but hasConnectedNetwork caches the connectivity manager in a field.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;
import com.ralreno.oncon.application.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class NetworkUtils2 {
    /**
     * These are the values that getNetworkType returns; isNetworkConnected tests against NET_NONE.
     */
    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_ETHERNET = 2;
    public ConnectivityManager connectivityManager;
    public Context context;

    public NetworkUtils2(Context context) {
        this.context = context;
    }

    public static NetworkInfoBean collectNetworkInfo() {
        NetworkInfoBean info = new NetworkInfoBean();
        // Interfaces are read first, so when Wi-Fi is enabled the DHCP mask from the properties
        // pass can overwrite the netmask taken from the interface prefix.
        fillInterfaceInfo(info);
        fillDnsFromProperties(info);
        return info;
    }

    public static String getNetworkTypeName() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getApplicationInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is "".
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        String strNetworkType;
        if (activeNetInfo != null) {
            // Type 1 is Wi-Fi and type 9 is Ethernet; any other non-mobile type is reported by its
            // platform type name.
            if (1 == activeNetInfo.getType()) {
                strNetworkType = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNetworkType = activeNetInfo.getSubtypeName();
                // Mobile subtype codes are grouped into generation labels; a subtype not listed
                // keeps its subtype name, unless that name is TD-SCDMA, WCDMA or CDMA2000, which
                // map to "3G".
                switch (activeNetInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        strNetworkType = "2G";
                        break;

                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        strNetworkType = "3G";
                        break;

                    case 13:
                        strNetworkType = "4G";
                        break;

                    case 20:
                        strNetworkType = "5G";
                        break;
                    default:
                        if (!"TD-SCDMA".equalsIgnoreCase(strNetworkType) && !"WCDMA".equalsIgnoreCase(strNetworkType) && !"CDMA2000".equalsIgnoreCase(strNetworkType)) {
                            return strNetworkType;
                        }

                        strNetworkType = "3G";
                }
            } else if (9 == activeNetInfo.getType()) {
                strNetworkType = "ETHERNET";
            } else {
                strNetworkType = activeNetInfo.getTypeName();
            }
        } else {
            strNetworkType = "";
        }

        return strNetworkType;
    }

    public static boolean isWifiEnabled3() {
        Context context = MyApplication.getApplicationInstance().getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected.
        return wm.isWifiEnabled();
    }

    public String getApn() {
        final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cr = contentResolver.query(PREFERRED_APN_URI, null, null, null, null);
        String apn = "";

        // As in the other APN query, the last row wins, and "" means no row or no cursor.
        while (null != cr && cr.moveToNext()) {
            apn = cr.getString(cr.getColumnIndex("apn"));
        }

        if (null != cr) {
            cr.close();
        }

        return apn;
    }

    public boolean isEthernetConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Only the active network counts here, so at most one of the Ethernet, mobile and
            // Wi-Fi checks can be true at a time.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            }
        }

        return false;
    }

    /** Whether any network is up, for this helper's context. */
    public boolean isConnected() {
        return isConnected(context);
    }

    public boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    public boolean hasConnectedNetwork() {
        NetworkInfo[] netWorkInfoArr;
        NetworkInfo[] infos;
        int count;
        int index;
        NetworkInfo netWorkInfo;
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (this.connectivityManager != null) {
            // Unlike the active-network checks, any network in the CONNECTED state is enough, even
            // one not carrying default traffic.
            netWorkInfoArr = this.connectivityManager.getAllNetworkInfo();
            infos = netWorkInfoArr;
            count = netWorkInfoArr.length;

            for (index = 0; index < count; ++index) {
                netWorkInfo = infos[index];
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1) {
                return true;
            }
        }

        return false;
    }

    public int getWifiSignalLevel() {
        int strength = 0;
        int MIN_RSSI = -100;
        int MAX_RSSI = -50;
        if (this.isWifiConnected()) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // The RSSI maps to a level: (-50, 0) gives 4, (-70, -50] gives 3, (-80, -70] gives 2,
            // (-100, -80] gives 1; anything else, or no Wi-Fi connection, gives 0. For example,
            // -65 gives 3.
            int sig = wifiInfo.getRssi();
            if (sig > MAX_RSSI && sig < 0) {
                strength = 4;
            } else if (sig > -70 && sig <= MAX_RSSI) {
                strength = 3;
            } else if (sig > -80 && sig <= -70) {
                strength = 2;
            } else if (sig > MIN_RSSI && sig <= -80) {
                strength = 1;
            }
        }

        return strength;
    }

    public boolean isCallIdle() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == 0;
    }

    public static void fillInterfaceInfo(NetworkInfoBean info) {
        try {
            // Any failure, including one thrown by the enumeration itself, is caught below and
            // leaves the bean partly filled.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                fillInterfaceAddress(intf, info);
                // Each interface overwrites macAddress, so the value kept is the one from the last
                // interface enumerated.
                info.macAddress = DeviceHelper.getMacAddress(intf);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static boolean isAnyNetworkConnected(Context context) {
        NetworkUtils2 netUtils = new NetworkUtils2(context);
        // All three checks read the active network; together they mean that the active network is
        // connected and is mobile, Wi-Fi or Ethernet.
        return netUtils.isMobileConnected() || netUtils.isWifiConnected() || netUtils.isEthernetConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkUtils2(context).hasConnectedNetwork();
    }

    public boolean isNetworkAvailable() {
        return hasConnectedNetwork();
    }

    public static boolean isConnected(Context context) {
        return isAnyNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // Gives the same answer as isConnected(Context): the active network must be connected and
        // be Wi-Fi, mobile or Ethernet.
        return getNetworkType(context) != NET_NONE;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected(context);
    }

    public void reportNetworkState(NetworkUtils2.NetworkStateCallback callback) {
        callback.onNetworkState(this.isMobileConnected(), this.isWifiConnected(), this.getApn());
    }

    public static void fillDnsFromProperties(NetworkInfoBean info) {
        try {
            // Each output line of getprop has the form "[key]: [value]"; stripping the key prefix
            // and every "]" leaves the value, so "[net.dns1]: [x]" gives "x".
            Process process = Runtime.getRuntime().exec("getprop");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("[net.dns1]")) {
                    info.dns1 = line.replace("[net.dns1]: [", "").replace("]", "");
                }

                if (line.startsWith("[net.dns2]")) {
                    info.dns2 = line.replace("[net.dns2]: [", "").replace("]", "");
                }

                // Checked once per line; when the Wi-Fi radio is on, the wlan0 DHCP gateway and
                // mask are used, otherwise the rmnet0 gateway.
                if (isWifiEnabled3()) {
                    if (line.startsWith("[dhcp.wlan0.gateway]")) {
                        info.gateway = line.replace("[dhcp.wlan0.gateway]: [", "").replace("]", "");
                    }

                    if (line.startsWith("[dhcp.wlan0.mask]")) {
                        info.netmask = line.replace("[dhcp.wlan0.mask]: [", "").replace("]", "");
                    }
                } else if (line.startsWith("[net.rmnet0.gw]")) {
                    info.gateway = line.replace("[net.rmnet0.gw]: [", "").replace("]", "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void registerNetworkReceiver(Context context) {
        // Registers only on API 21 and up; each call registers a fresh receiver instance that this
        // method does not keep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkChangeReceiver, intentFilter);
        }

    }

    public static String[] getWifiInfo(Context context) {
        // Holds SSID, signal level and MAC address in that order; the empty strings are returned
        // as they are when the permission is missing, the Wi-Fi service is absent or there is no
        // connection info.
        String[] wifiInfo = new String[]{"", "", ""};
        if (DeviceHelper.hasWifiStatePermission(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return wifiInfo;
            }

            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return wifiInfo;
            }

            // The RSSI is scaled to a level from 0 to UploadConfig2.signalLevels - 1.
            wifiInfo = new String[]{info.getSSID(), Integer.toString(WifiManager.calculateSignalLevel(info.getRssi(), UploadConfig2.signalLevels)), info.getMacAddress()};
        }

        return wifiInfo;
    }

    public static void fillInterfaceAddress(NetworkInterface intf, NetworkInfoBean info) {
        try {
            // Only interface names starting with wlan, rmnet or tun are read; wlan and rmnet write
            // the same fields, so whichever is visited later wins, while tun has its own fields.
            if (intf.getName().startsWith("wlan") || intf.getName().startsWith("rmnet") || intf.getName().startsWith("tun")) {

                for (InterfaceAddress interfaceAddr : intf.getInterfaceAddresses()) {
                    InetAddress inetAddr = interfaceAddr.getAddress();
                    if (!inetAddr.isLoopbackAddress()) {
                        String sAddr = inetAddr.getHostAddress();
                        // a colon marks an IPv6 address
                        if (sAddr.indexOf(":") > 0) {
                            if (intf.getName().startsWith("wlan")) {
                                info.ipv6Address = sAddr;
                                info.ipv6PrefixLength = "" + interfaceAddr.getNetworkPrefixLength();
                            }

                            if (intf.getName().startsWith("rmnet")) {
                                info.ipv6Address = sAddr;
                                info.ipv6PrefixLength = "" + interfaceAddr.getNetworkPrefixLength();
                            }

                            if (intf.getName().startsWith("tun")) {
                                info.tunIpv6Address = sAddr;
                                info.tunIpv6PrefixLength = "" + interfaceAddr.getNetworkPrefixLength();
                            }
                        } else {
                            String mask = prefixToNetmask(interfaceAddr.getNetworkPrefixLength());
                            if (intf.getName().startsWith("wlan")) {
                                info.netmask = mask;
                                info.ipv4Address = sAddr;
                            }

                            if (intf.getName().startsWith("rmnet")) {
                                info.netmask = mask;
                                info.ipv4Address = sAddr;
                            }

                            if (intf.getName().startsWith("tun")) {
                                info.tunNetmask = mask;
                                info.tunIpv4Address = sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String prefixToNetmask(int prefix) {
        int shift = -1 << 32 - prefix;
        int[] netmasks = new int[4];

        int i;
        for (i = 0; i < netmasks.length; ++i) {
            // Byte i counted from the low end goes into slot 3 - i, so netmasks[0] holds the
            // highest byte.
            netmasks[netmasks.length - 1 - i] = shift >> i * 8 & 255;
        }

        String netmask = "" + netmasks[0];

        for (i = 1; i < netmasks.length; ++i) {
            netmask = netmask + "." + netmasks[i];
        }

        return netmask;
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // Type 1 is Wi-Fi and 9 is Ethernet, matching NET_WIFI and NET_ETHERNET; a
            // disconnected or other network gives NET_NONE.
            if (netInfo.getType() == 1) {
                return 1;
            }

            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }

            if (netInfo.getType() == 9) {
                return 2;
            }
        }

        return -1;
    }

    public static String[] resolveHostAddresses(String hostName) {
        String[] ips = null;

        try {
            // The lookup may go to DNS and blocks the caller. An unknown host returns null, not an
            // empty array.
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            if (addresses != null && addresses.length > 0) {
                ips = new String[addresses.length];

                for (int i = 0; i < addresses.length; ++i) {
                    ips[i] = addresses[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ips;
    }

    public interface NetworkStateCallback {
        void onNetworkState(boolean mobileConnected, boolean wifiConnected, String apn);
    }

    /** The device's network addresses and DNS servers (see collectNetworkInfo) as a DeviceInfo2 snapshot. */
    public static DeviceInfo2 getDeviceInfo() {
        NetworkInfoBean bean = collectNetworkInfo();
        DeviceInfo2 info = new DeviceInfo2();
        info.ipv4Address = bean.ipv4Address;
        info.ipv4Mask = bean.netmask;
        info.gateway = bean.gateway;
        info.ipv6Address = bean.ipv6Address;
        // The IPv6 and VPN IPv6 masks are prefix lengths written as text, while the IPv4 masks are
        // dotted strings.
        info.ipv6Mask = bean.ipv6PrefixLength;
        info.vpnIpv4Address = bean.tunIpv4Address;
        info.vpnIpv4Mask = bean.tunNetmask;
        info.vpnIpv6Address = bean.tunIpv6Address;
        info.vpnIpv6Mask = bean.tunIpv6PrefixLength;
        info.priDns = bean.dns1;
        info.backDns = bean.dns2;
        info.macAddress = bean.macAddress;
        return info;
    }
}
