package unnamed;

import android.content.Context;

/**
 * The app store's server calls the app center screen uses (its ads and app classes).
 */
public class AppStoreClient extends AppCenterApi2 {

    public AppStoreClient(Context context) {
        super(context);
    }

    public ApiResult getAppClasses() {
        return getClassCodes();
    }
}
