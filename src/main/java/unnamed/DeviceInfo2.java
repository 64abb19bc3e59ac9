/*
 * Keeps client, user and device details in static volatile fields with static getters and setters,
 * so a value written on one thread is seen by the next read on any other. Strings start empty,
 * numbers at 0 and the platform at -1, so reads before setup never give null. The instance fields
 * at the end form a network snapshot that each object holds for itself.
 */
package unnamed;

public final class DeviceInfo2 {
    /**
     * Stays -1 until setPlatformAndroid stores 4, the only setter for it here.
     */
    public static volatile byte platform = -1;
    public static volatile String appVersion = "", channel = "", imsi = "";
    public static volatile String model = "", brand = "";
    public static volatile String osVersion = "", deviceName = "", userAgent = "", sdkVersion = "";
    public static volatile String userId = "", token = "", nickname = "", deviceToken = "", clientId = "", locale = "";
    /**
     * Plain int with no range check; 0 until setNetworkType runs.
     */
    public static volatile int networkType = 0;
    public static volatile String carrier = "";
    /**
     * 0 until setLaunchTime is called; this class fixes no unit.
     */
    public static volatile long launchTime = 0L;
    public static volatile String sessionId = "";

    /**
     * The lock object is public, so callers may synchronize on it; no method in this class does.
     */
    public static final Object lock = new Object();

    public static byte getPlatform() {
        return platform;
    }

    public static void setPlatformAndroid() {
        DeviceInfo2.platform = 0x00000004 ;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getModel() {
        return model;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getToken() {
        return token;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static String getClientId() {
        return clientId;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Like most setters here, a null argument is ignored and the old value kept; an empty string
     * still replaces it.
     */
    public static void setUserId(String userId) {
        if (null != userId) {
            DeviceInfo2.userId = userId;
        }
    }

    public static void setToken(String token) {
        if (null != token) {
            DeviceInfo2.token = token;
        }
    }

    public static void setNickname(String nickname) {
        if (null != nickname) {
            DeviceInfo2.nickname = nickname;
        }
    }

    public static void setDeviceToken(String deviceToken) {
        if (null != deviceToken) {
            DeviceInfo2.deviceToken = deviceToken;
        }
    }

    public static void setClientId(String clientId) {
        if (null != clientId) {
            DeviceInfo2.clientId = clientId;
        }
    }

    public static void setLocale(String locale) {
        if (null != locale) {
            DeviceInfo2.locale = locale;
        }
    }

    public static void setCarrier(String carrier) {
        if (null != carrier) {
            DeviceInfo2.carrier = carrier;
        }
    }

    public static void setSessionId(String sessionId) {
        if (null != sessionId) {
            DeviceInfo2.sessionId = sessionId;
        }
    }

    public static void setAppVersion(String appVersion) {
        if (null != appVersion) {
            DeviceInfo2.appVersion = appVersion;
        }
    }

    public static void setChannel(String channel) {
        if (null != channel) {
            DeviceInfo2.channel = channel;
        }
    }

    public static void setImsi(String imsi) {
        if (null != imsi) {
            DeviceInfo2.imsi = imsi;
        }
    }

    public static void setModel(String model) {
        if (null != model) {
            DeviceInfo2.model = model;
        }
    }

    /**
     * This setter and setOsVersion have no null guard, so either field can hold null after a call
     * with null.
     */
    public static void setBrand(String brand) {
        DeviceInfo2.brand = brand;
    }

    public static void setOsVersion(String osVersion) {
        DeviceInfo2.osVersion = osVersion;
    }

    public static void setDeviceName(String deviceName) {
        if (null != deviceName) {
            DeviceInfo2.deviceName = deviceName;
        }
    }

    public static void setUserAgent(String userAgent) {
        if (null != userAgent) {
            DeviceInfo2.userAgent = userAgent;
        }
    }

    public static void setSdkVersion(String sdkVersion) {
        if (null != sdkVersion) {
            DeviceInfo2.sdkVersion = sdkVersion;
        }
    }

    public static void setNetworkType(int networkType) {
        DeviceInfo2.networkType = networkType;
    }

    /**
     * launchTime has no getter, and neither do userId, nickname, locale, carrier, brand and
     * osVersion, so code reads them through the public static fields.
     */
    public static void setLaunchTime(long launchTime) {
        DeviceInfo2.launchTime = launchTime;
    }

    // ---- Network state of the device, as one snapshot (filled by the network helpers) ----

    public String ipv4Address = "", ipv4Mask = "", gateway = "";
    public String ipv6Address = "", ipv6Mask = "";
    /**
     * Addresses and masks for a VPN interface, kept apart from the interface values above.
     */
    public String vpnIpv4Address = "", vpnIpv4Mask = "", vpnIpv6Address = "", vpnIpv6Mask = "";
    public String priDns = "", backDns = "";
    /** Address to report: preferredIp when known, else fallbackIp. */
    public String preferredIp = "", fallbackIp = "";
    /**
     * Every snapshot field, this one included, starts as an empty string rather than null, so
     * reading a freshly built object gives no null.
     */
    public String macAddress = "";
}
