package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen the client runs on, as requests report it ("width*height").
 */
public class ResourceInfo {

    public static String get(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
