package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts route navigation to a place in an installed map app. Throws ActivityNotFoundException
 * when that app is not installed.
 */
public class MapNavigator {

    /** Baidu Maps; the place is given in GCJ-02. */
    public static void navigateByBaidu(Context context, NavigationDestination to) {
        String uri = "baidumap://map/direction?destination=latlng:" + to.latitude + "," + to.longitude
                + "|name:" + Uri.encode(to.name == null ? "" : to.name)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(to.packageName == null ? context.getPackageName() : to.packageName);
        start(context, uri);
    }

    /** AMap (Gaode); the place is given in GCJ-02. */
    public static void navigateByGaode(Context context, NavigationDestination to) {
        String uri = "androidamap://route?sourceApplication=" + Uri.encode(to.packageName == null ? context.getPackageName() : to.packageName)
                + "&dlat=" + to.latitude + "&dlon=" + to.longitude
                + "&dname=" + Uri.encode(to.name == null ? "" : to.name) + "&dev=0&t=0";
        start(context, uri);
    }

    static void start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
