package unnamed;

import android.app.Activity;
import android.content.Context;

/** Screen measures. */
public class ScreenUtils {

    /** Height of the navigation bar of the activity's window; 0 for any other context or none. */
    public static int getNavigationBarHeight(Context context) {
        return context instanceof Activity ? DeviceHelper.getNavigationBarHeight((Activity) context) : 0;
    }
}
