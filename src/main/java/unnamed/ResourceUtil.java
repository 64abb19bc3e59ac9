package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * The app's resources without a context at hand.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return MyApplication.getApplicationInstance().getString(resId);
    }
}
