package unnamed;

import android.view.View;

/**
 * After an app was removed from the app center (from the long-press of its tile): on success the
 * app center screens reload their apps.
 */
public class AppRemoveCallback implements ResultListener {

    public final View.OnLongClickListener source;

    public AppRemoveCallback(View.OnLongClickListener source) {
        this.source = source;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result != null && result.isSuccess()) {
            AppRefresher.refresh();
        }
    }
}
