package unnamed;

import android.app.Activity;

/** Screen measures. */
public class DisplayUtils {

    /** Height of the navigation bar, 0 when there is none. */
    public static int getNavigationBarHeight(Activity activity) {
        return DeviceHelper.getNavigationBarHeight(activity);
    }
}
