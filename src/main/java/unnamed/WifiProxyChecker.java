package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/**
 * Tells whether the network in use goes through a proxy (which may read the traffic).
 */
public class WifiProxyChecker {

    public boolean isWifiProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        if (proxy != null && proxy.getHost() != null && proxy.getHost().length() > 0 && proxy.getPort() > 0) {
            return true;
        }
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0;
    }
}
