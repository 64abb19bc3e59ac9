/*
 * Runs on the UI thread when BankCardPayThread gets code 9999411: hides loading and toasts the
 * server message, but does not reshow, so the popup stays dismissed.
 */
package unnamed;

import android.widget.Toast;

public class BankCardErrorToastOnly implements Runnable {
        public final BankCardPayThread thread;
        public final ApiResult result;

        public BankCardErrorToastOnly(BankCardPayThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
