package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The assets of the app.
 */
public class AssetHelper {

    public static AssetManager getAssets(Context context) {
        return context.getAssets();
    }
}
