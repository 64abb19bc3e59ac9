/*
 * Describes one server route (type, protocol, host, port, context path, cluster and priority)
 * together with its connection history. Helpers test string flags and judge whether the route has
 * failed too often or has never connected successfully. The fields are public and filled by
 * callers; only the failure list is initialised here.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteData {
    public static final String PROTOCOL_TCP = "tcp";
    public static final String PROTOCOL_SIP = "sip";

    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public String serverType;
    public String serverProtocol;
    public String serverHost;
    public int serverPort;
    public String contextPath;
    public String clusterName;
    public String priority;
    public long connSuccessTime;
    /**
     * Starts as an empty list, so the size check below works before any failure is recorded.
     */
    public List<Long> connFailTimes = new ArrayList<>();

    /**
     * Compares the flag with the literal "0". TextUtils.equals returns false for a null flag, so
     * null counts as neither true nor false.
     */
    public boolean isFlagFalse(String flag) {
        return TextUtils.equals("0", flag);
    }

    public boolean isFlagTrue(String flag) {
        return TextUtils.equals("1", flag);
    }

    @Override
    public String toString() {
        return "RouteData{" +
            "serverType='" + serverType + '\'' +
            ", serverProtocol='" + serverProtocol + '\'' +
            ", serverHost='" + serverHost + '\'' +
            ", serverPort=" + serverPort +
            ", contextPath='" + contextPath + '\'' +
            ", clusterName='" + clusterName + '\'' +
            ", priority='" + priority + '\'' +
            ", connFailTimes=" + connFailTimes +
            ", connSuccessTime=" + connSuccessTime +
            '}';
    }

    /**
     * Becomes true at the third recorded failure: sizes 0, 1 and 2 give false, and 3 gives true.
     */
    public boolean hasTooManyConnFailures() {
        return connFailTimes.size() > 2;
    }

    /**
     * Both zero (the default) and negative values count as having no successful connection.
     */
    public boolean hasNoSuccessTime() {
        return connSuccessTime <= 0;
    }
}
