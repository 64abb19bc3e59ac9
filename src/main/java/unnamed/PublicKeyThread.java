/*
 * Fetches the public key off the UI thread for the fetchKeyFirst path. It keeps the plain password
 * for PublicKeyReceivedTask to encrypt, and posts one success or failure task through
 * runOnUiThread.
 */
package unnamed;

import android.app.Activity;

public class PublicKeyThread extends Thread {
        public final PaymentPasswordPopup popup;
        public final Activity activity;
        public final String password;

        public PublicKeyThread(PaymentPasswordPopup popup, Activity activity, String password) {
            this.popup = popup;
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void run() {
            ApiResult result = new PaymentApiClient(activity).queryPublicRsaKey();
            if (result.isSuccess()) {
                activity.runOnUiThread(new PublicKeyReceivedTask(this, result));
            } else {
                activity.runOnUiThread(new PublicKeyFailureTask(this));
            }
        }
    }
