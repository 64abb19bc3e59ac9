package unnamed;

import android.content.Context;

/**
 * A data manager bound to a context, with the controller's progress and toast helpers and
 * lifecycle hooks its subclasses override under the name they use (initData/initHelper when set
 * up, release/onCleared when let go).
 */
public abstract class BaseDataManager extends BaseController {

    public BaseDataManager(Context context) {
        super(context);
        initHelper();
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

    @Override
    public void release() {
        onDestroy();
    }

    public void onCleared() {
        onDestroy();
    }

    public void showToast(String message) {
        showMessage(message);
    }

    public void showError(String message) {
        showErrorToast(message);
    }

    public void toastRes(int messageRes) {
        showToast(messageRes);
    }
}
