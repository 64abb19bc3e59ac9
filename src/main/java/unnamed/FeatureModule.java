package unnamed;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexSDK;

/**
 * Starts the optional feature module: the weex mini-app engine, when it is in the build
 * (WeexSDK finds it by name).
 */
public class FeatureModule {

    public static void init(MyApplication application) {
        WeexSDK sdk = WeexSDK.getInstance();
        if (sdk != null) {
            sdk.init(application);
        }
    }
}
