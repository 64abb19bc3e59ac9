/*
 * Reads connection state through the platform's ConnectivityManager and TelephonyManager, plus the
 * preferred APN from the telephony content provider. The mobile and Wi-Fi checks ask about each
 * network type directly, not about the active network, so both can be true at once. The
 * connectivity manager is fetched lazily and cached in a field. isNetworkUsable treats Wi-Fi as
 * enough on its own, and mobile data only when no call is in progress.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class NetworkStateChecker {
    public ConnectivityManager connectivityManager;
    public Context context;

    public NetworkStateChecker(Context context) {
        this.context = context;
    }

    public String getApn() {
        final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        ContentResolver contentResolver = context.getContentResolver();
        // When several rows come back, the loop keeps the last row's "apn"; with no rows, or a
        // null cursor, the method returns "".
        Cursor cr = contentResolver.query(PREFERRED_APN_URI, null, null, null, null);
        String apn = "";

        while (null != cr && cr.moveToNext()) {
            apn = cr.getString(cr.getColumnIndex("apn"));
        }

        if (null != cr) {
            cr.close();
        }

        return apn;
    }

    public boolean isMobileConnected() {
        // Fetched on first use and reused; isWifiConnected shares the same cached instance.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager != null) {
            // Looks at the mobile network by type, not at the active network, so this can be true
            // while Wi-Fi carries the traffic.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isWifiConnected() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isPhoneIdle() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // State 0 is the telephony idle state, so any ringing or ongoing call makes this false.
        return tm.getCallState() == 0;
    }

    public void reportStatus(NetworkStateChecker.ConnectionStateCallback callback) {
        // The callback runs synchronously on the calling thread, after the two checks and the APN
        // query.
        callback.onConnectionState(this.isMobileConnected(), this.isWifiConnected(), this.getApn());
    }

    public static boolean isNetworkUsable(Context context) {
        NetworkStateChecker netUtils = new NetworkStateChecker(context);
        if (netUtils.isWifiConnected()) {
            return true;
        } else {
            // Without Wi-Fi, mobile data counts as usable only while no call is active.
            return netUtils.isPhoneIdle() ? netUtils.isMobileConnected() : false;
        }
    }

    public interface ConnectionStateCallback {
        void onConnectionState(boolean mobileConnected, boolean wifiConnected, String apn);
    }
}
