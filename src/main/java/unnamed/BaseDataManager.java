package unnamed;

import android.content.Context;

/**
 * A data manager bound to a context, with lifecycle hooks its subclasses override under the name
 * they use (initData/initHelper when set up, release/onCleared when let go).
 */
public abstract class BaseDataManager {

    public Context context;

    public BaseDataManager(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void initData() {
        onCreate();
    }

    public void initHelper() {
        onCreate();
    }

    public void release() {
        onDestroy();
    }

    public void onCleared() {
        onDestroy();
    }
}
