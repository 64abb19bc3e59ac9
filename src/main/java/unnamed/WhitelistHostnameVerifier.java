/*
 * Accepts a TLS hostname only when it matches an entry in the static, shared allowedHosts list; an
 * empty list rejects every host. Matching ignores case: an entry starting with "." matches any
 * name ending with it, and a plain entry matches itself or its subdomains. Example:
 * "api.example.com" matches "example.com" and ".example.com".
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class WhitelistHostnameVerifier implements HostnameVerifier {
    public static List<String> allowedHosts = new ArrayList<String>();

    @Override
    public boolean verify(String hostname, SSLSession session) {

        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        for (String allowed : allowedHosts) {
            if (matchesHost(hostname, allowed)) {
                return true;
            }
        }

        return false;
    }

    private static boolean matchesHost(String hostname, String allowed) {
        if (TextUtils.isEmpty(allowed)) {
            return false;
        }
        String host = hostname.toLowerCase(Locale.ROOT);
        String entry = allowed.toLowerCase(Locale.ROOT);
        if (entry.startsWith(".")) {
            return host.endsWith(entry);
        }
        // Requiring the dot before the entry means "badexample.com" does not match "example.com".
        return host.equals(entry) || host.endsWith("." + entry);
    }
}
