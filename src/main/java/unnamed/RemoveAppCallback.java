package unnamed;

import android.view.View;

/**
 * After an app was removed from the full app list: on success the app center screens reload.
 */
public class RemoveAppCallback extends AppRemoveCallback {

    public RemoveAppCallback(View.OnLongClickListener source) {
        super(source);
    }
}
