package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Holds the login screen and the handler its login results go to.
 */
public class LoginViewHelper {

    public Activity activity;
    public Handler handler;

    public LoginViewHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }
}
