/*
 * Reads device, network, permission and app state through Android system services and reduces each
 * answer to a small int code or string, often returning "", "None" or 0 on failure instead of
 * throwing. Two static fields hold shared state: getApnType rewrites apnName on every call, and
 * the listener from listenSignalStrength updates signalStrength asynchronously. Several methods
 * build on others: getSignalLevel dispatches to getWifiInfo or getCellSignalInfo,
 * getDeviceIdOrFallback falls back from getImei to the SDK id, and isMobileDataEnabled falls back
 * to getApnType when reflection fails.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralreno.analytics.Version;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class DeviceStateUtils {
    /**
     * Side output of getApnType. It holds the type name "WIFI", the raw APN name, a substituted
     * "cmnet" or "cmwap" label, or null when no usable network was found. It stays stale until
     * getApnType runs again.
     */
    public static String apnName;
    /**
     * Last GSM signal strength delivered to the listener from listenSignalStrength. It is 0 until
     * the first callback arrives, or for good if that method is never called.
     */
    public static int signalStrength;


    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns 1 if the app's manifest requests the permission and 0 if not, matching
     * case-insensitively. It says nothing about whether the permission was granted, which
     * checkPermissionGranted checks. Null or empty input, or a failed package lookup, gives 0.
     */
    public static int hasPermission(Context context, String permission) {
        if (permission != null && !"".equals(permission)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equalsIgnoreCase(permission)) {
                            return 1;
                        }
                    }
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns "" for a null context or when the telephony call throws, for example a
     * SecurityException without READ_PHONE_STATE. A null from getDeviceId is passed through, and
     * getDeviceIdOrFallback tolerates that through TextUtils.isEmpty.
     */
    public static String getImei(Context context) {
        String imei = "";
        if (context != null) {
            try {
                imei = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return imei;
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only a writable mount counts; MEDIA_MOUNTED_READ_ONLY falls through to false.
        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        }
        return false;
    }

    /**
     * Buckets the telephony network type into 1, 2, 3 or 0. Any type not listed, such as NR or
     * HSPA, yields 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getNetworkTypeCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int networkCode = telManager.getNetworkType();
        // LTE maps to 1 only when Version.isAtLeast(11) holds; otherwise LTE drops through every
        // branch to 0.
        if (Version.isAtLeast(11)
                && (networkCode == TelephonyManager.NETWORK_TYPE_LTE)) {
            return 1;
        } else if ((networkCode == TelephonyManager.NETWORK_TYPE_UMTS)
                || (networkCode == TelephonyManager.NETWORK_TYPE_HSDPA)
                || (networkCode == TelephonyManager.NETWORK_TYPE_EVDO_0)
                || (networkCode == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
            return 2;
        } else if ((networkCode == TelephonyManager.NETWORK_TYPE_GPRS)
                || (networkCode == TelephonyManager.NETWORK_TYPE_EDGE)
                || (networkCode == TelephonyManager.NETWORK_TYPE_CDMA)) {
            return 3;
        } else {
            return 0;
        }
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        // No active network gives "", and type 1 (TYPE_WIFI) gives "WIFI". Mobile subtypes GPRS,
        // EDGE or CDMA give "2G", LTE gives "4G", NR gives "5G", and every other mobile subtype
        // gives "3G". Ethernet gives "ETHERNET", and any other type falls back to the platform
        // type name.
        return activeNetInfo != null ? ((1 == activeNetInfo.getType()) ? "WIFI"
                : (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) ? ((TelephonyManager.NETWORK_TYPE_GPRS == activeNetInfo
                .getSubtype())
                || (TelephonyManager.NETWORK_TYPE_EDGE == activeNetInfo
                .getSubtype()) || (TelephonyManager.NETWORK_TYPE_CDMA == activeNetInfo
                .getSubtype())) ? "2G"
                : (TelephonyManager.NETWORK_TYPE_LTE == activeNetInfo
                .getSubtype()) ? "4G"
                : (TelephonyManager.NETWORK_TYPE_NR == activeNetInfo
                .getSubtype()) ? "5G" : "3G"
                : (ConnectivityManager.TYPE_ETHERNET == activeNetInfo.getType()) ? "ETHERNET"
                : activeNetInfo.getTypeName())
                : "";
    }

    /**
     * Classifies the active connection and records a label in apnName as a side effect. It returns
     * 1 for Wi-Fi, 2 for the direct APN names listed below, 3 for the proxy-style names, and 0
     * when no network is available.
     */
    public static int getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // networkInfo.getExtraInfo() cmnet 3gnet cmwap 3gwap...
        if (networkInfo != null && networkInfo.isAvailable()) {
            String name = networkInfo.getTypeName();
            if (name.equals("WIFI")) {
                apnName = "WIFI";
                return 1;
            } else {
                String apn = networkInfo.getExtraInfo();// apn
                // Without APN extra info, the decision rests on whether an HTTP proxy host is
                // configured. No host gives 2 and "cmnet"; any host gives 3 and "cmwap".
                if (apn == null || apn.trim().length() == 0) {
                    // From API 13 the proxy host is read from the http.proxyHost system property;
                    // older releases use Proxy.getHost.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        apn = System.getProperties().getProperty(
                                "http.proxyHost");
                    } else {
                        apn = Proxy.getHost(context);
                    }
                    if (apn == null) {
                        apnName = "cmnet";
                        return 2;
                    }
                    apnName = "cmwap";
                    return 3;
                }
                // The raw APN is stored first, so a recognized name keeps its own spelling in
                // apnName.
                apnName = apn;
                if (apn.equals("cmnet") || apn.equals("3gnet")
                        || apn.equals("uninet") || apn.equals("ctnet")
                        || apn.equals("ctnet:CDMA") || apn.equals("CTC")) {
                    return 2;
                } else if (apn.equals("cmwap") || apn.equals("3gwap")
                        || apn.equals("uniwap") || "ctwap:CDMA".equals(apn)
                        || apn.equals("ctwap") || apn.equals("#777")) {
                    return 3;

                } else {
                    // Unrecognized APN names reuse the proxy test, and apnName is then
                    // overwritten. For example, APN "internet" with no proxy host returns 2 and
                    // leaves apnName as "cmnet".
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        apn = System.getProperties().getProperty(
                                "http.proxyHost");
                    } else {
                        apn = android.net.Proxy.getHost(context);
                    }
                    if (apn == null) {
                        apnName = "cmnet";
                        return 2;
                    }
                    apnName = "cmwap";
                    return 3;
                }
            }
        }
        // Reached when there is no active network or it is not available.
        apnName = null;
        return 0;
    }

    /**
     * Returns {operator name, signal level}. Both stay "" unless the context is non-null,
     * phone-state and coarse-location permissions are granted, and the API level is 18 or later.
     */
    public static String[] getCellSignalInfo(Context context) {
        String[] cell = new String[]{"", ""};
        if (context != null && hasPhoneAndLocationPermission(context)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service returns the two empty strings unchanged.
                if (telephonyManager == null) {
                    return cell;
                }
                cell[0] = telephonyManager.getNetworkOperatorName();
                try {
                    List<CellInfo> cellInfoList = telephonyManager
                            .getAllCellInfo();
                    if (cellInfoList != null) {
                        for (int i = 0; i < cellInfoList.size(); i++) {
                            // The loop keeps going after a match, so when several cells are
                            // registered, the level of the last one in the list wins.
                            if (cellInfoList.get(i).isRegistered()) {
                                CellInfo cellInfo = cellInfoList.get(i);
                                // From API 30 every CellInfo exposes getCellSignalStrength
                                // directly. Earlier releases need the per-technology casts below,
                                // with NR and TD-SCDMA checked only from API 29.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    cell[1] = String.valueOf(cellInfo.getCellSignalStrength().getLevel());
                                } else {
                                    if (cellInfo instanceof CellInfoCdma) {
                                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoCdma.getCellSignalStrength().getLevel());
                                    } else if (cellInfo instanceof CellInfoWcdma) {
                                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoWcdma.getCellSignalStrength().getLevel());

                                    } else if (cellInfo instanceof CellInfoGsm) {
                                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoGsm.getCellSignalStrength().getLevel());
                                    } else if (cellInfo instanceof CellInfoLte) {
                                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoLte.getCellSignalStrength().getLevel());
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                            cellInfo instanceof CellInfoNr) {
                                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoNr.getCellSignalStrength().getLevel());
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                            cellInfo instanceof CellInfoTdscdma) {
                                        CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
                                        // 网络强度
                                        cell[1] = String.valueOf(
                                                cellInfoTdscdma.getCellSignalStrength().getLevel());
                                    }
                                }
                            }
                        }
                    }
                } catch (SecurityException e) {
                }
            }
        }
        return cell;
    }

    /**
     * True only when the context is non-null and both READ_PHONE_STATE and ACCESS_COARSE_LOCATION
     * are granted to the caller or this app.
     */
    public static boolean hasPhoneAndLocationPermission(Context context) {
        return context != null &&
                context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") ==
                        PackageManager.PERMISSION_GRANTED &&
                context.checkCallingOrSelfPermission("android.permission." + "ACCESS_COARSE_LOCATION") ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any failure, including a null context or a missing package, gives "". A package without a
     * version name can still yield null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            return "";
        }
        return versionName;
    }

    /**
     * Requires a non-null context and an available Wi-Fi service, and neither is checked here.
     */
    public static boolean isWifiEnabled2(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Returns {SSID, signal level}; both are "" without ACCESS_WIFI_STATE, a Wi-Fi service or
     * connection info. The level buckets the RSSI into UploadConfig2.signalLevels steps, from 0 to
     * one less than that count.
     */
    public static String[] getWifiInfo(Context context) {
        String[] wifi = new String[]{"", ""};
        if (hasWifiPermission(context)) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    wifi[0] = wifiInfo.getSSID();
                    wifi[1] = Integer.toString(WifiManager.calculateSignalLevel(
                            wifiInfo.getRssi(), UploadConfig2.signalLevels));
                }
            }
        }
        return wifi;
    }

    public static boolean hasWifiPermission(Context context) {
        return context != null &&
                context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Up to API 22, reports the ALLOW_MOCK_LOCATION setting as "1" or "0", with a missing setting
     * counting as 0. Newer releases always get "", so "" means unknown to callers.
     */
    public static String isMockLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0 ? "1" : "0";
        }
        return "";
    }


    /**
     * Registers a new listener on every call. Each signal-strength callback overwrites the static
     * signalStrength with the GSM strength value, whatever radio technology is active.
     */
    public static void listenSignalStrength(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                DeviceStateUtils.signalStrength = signalStrength.getGsmSignalStrength();
            }
        };
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * 获取当前网络状态的强度
     */
    public static String getSignalLevel(Context context) {
        String networkSignal = "";
        try {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return "";
            }
            NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
            // Only a connected Wi-Fi or mobile network yields a level; other types, no connection
            // or any exception leave "". The result is the second element of getWifiInfo or
            // getCellSignalInfo, so it inherits their permission checks.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    //获取当前wifi的信号
                    networkSignal = getWifiInfo(context)[1];
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    //获取当前蜂窝网络信号
                    networkSignal = getCellSignalInfo(context)[1];
                }
            }
        } catch (Exception e) {
        }

        return networkSignal;
    }

    /**
     * 当前网络类型（字符串）
     */
    public static String getNetworkTypeString(Context context) {
        // A null context gives "". A missing service, no network or a disconnected one give
        // "None", and exceptions give "Unknown".
        if (context == null) return "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return "None";
        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                return "None";
            }
            // Mobile connections report the platform subtype name, for example "LTE", not a
            // generation label as getNetworkTypeName returns.
            return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    ? "WIFI"
                    : activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                    ? "ETHERNET"
                    : activeNetInfo.getSubtypeName();
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * 判断当前app是否在前台运行
     * @return true:运行在前台; false:不是
     */
    public static boolean isTopApp(ActivityManager activityManager, String packageName) {
        // Inspects only the single most recent task, and an empty list means not on top. The
        // caller supplies both the ActivityManager and the package name to compare.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos.size() > 0) {
            String topPackageName = taskInfos.get(0).topActivity.getPackageName();
            return packageName.equals(topPackageName);
        }
        return false;
    }


    /* 判断gps是否启动*/
    public static boolean isGpsEnabled(Context context) {
        // Any exception, including one from a null LocationManager, is treated as GPS off.
        boolean enabled;
        try {
            LocationManager locationManager = ((LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE));
            // getting GPS status
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Empty until SdkInitHelper reports it is initialized.
     */
    public static String getFallbackDeviceId() {
        return SdkInitHelper.isInitialized() ? SdkInitHelper.getDeviceId() : "";
    }

    public static String getDeviceIdOrFallback(Context context) {
        String imei = getImei(context);
        try {
            // An id that is null or empty, contains eight consecutive zeros, or contains "unknown"
            // in any letter case is replaced by the SDK id, which may itself be "".
            if (TextUtils.isEmpty(imei) ||
                    imei.indexOf("00000000") != -1 ||
                    imei.toLowerCase().indexOf("unknown") != -1) {
                imei = getFallbackDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Returns the raw setting value, with 0 as the default when the setting is absent.
     */
    public static int getAirplaneMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
    }

    /**
     * Checks the runtime grant for this app and returns 1 or 0. A null or empty permission gives
     * 0, and a thrown exception is logged and also gives 0.
     */
    public static int checkPermissionGranted(Context context, String permission) {
        if (TextUtils.isEmpty(permission))
            return 0;

        PackageManager pm = context.getPackageManager();
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //检查移动网络是否开启
    public static boolean isMobileDataEnabled(Context context) {
        // Looks up platform getters by name through reflection:
        // ConnectivityManager.getMobileDataEnabled up to API 19, and
        // TelephonyManager.getDataEnabled afterwards. The Boolean is unboxed, so a null result
        // also lands in the catch.
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { //4.4以及以下系统使用
                final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> conmanClass = conman.getClass();
                Method iConnectivityManagerField = conmanClass.getMethod("getMobileDataEnabled");
                return (Boolean) iConnectivityManagerField.invoke(conman);
            } else { //更高版本系统使用
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> telephonyClass = telephonyManager.getClass();
                Method iTelephonyMethod = telephonyClass.getMethod("getDataEnabled");
                return (Boolean) iTelephonyMethod.invoke(telephonyManager);
            }
        } catch (Exception e) {  //反射失败时按是否有可用网络判断
            // Any reflection failure falls back to whether some network is available, which also
            // rewrites apnName as a side effect.
            return DeviceStateUtils.getApnType(context) != 0;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns null
     * when there is none or the enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() &&
                            (inetAddress instanceof Inet4Address)) {
                        return (inetAddress.getHostAddress()).toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
