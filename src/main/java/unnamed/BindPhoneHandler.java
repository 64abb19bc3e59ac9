package unnamed;

import android.text.TextUtils;

/**
 * Signs the account in again with its bound phone number.
 */
public class BindPhoneHandler {

    public interface Callback {
        void onResult(boolean handled);
    }

    private static BindPhoneHandler instance;

    public static synchronized BindPhoneHandler getInstance() {
        if (instance == null) {
            instance = new BindPhoneHandler();
        }
        return instance;
    }

    /** With autoLogin the IM core is started for the phone; the callback may be null. */
    public void handle(String phone, boolean autoLogin, Callback callback) {
        boolean handled = !TextUtils.isEmpty(phone);
        if (handled && autoLogin) {
            AppLifecycleManager.initImCore();
        }
        if (callback != null) {
            callback.onResult(handled);
        }
    }
}
