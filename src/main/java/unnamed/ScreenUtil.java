package unnamed;

import android.app.Activity;

/** Screen measures. */
public class ScreenUtil {

    /** Height of the navigation bar, 0 when there is none. */
    public static int getNavBarHeight(Activity activity) {
        return DeviceHelper.getNavigationBarHeight(activity);
    }
}
