/*
 * Runs on the UI thread when WithdrawThread gets code 9999411: hides loading, toasts the server
 * message and reshows the popup, which the bank card counterpart does not do.
 */
package unnamed;

import android.widget.Toast;

public class WithdrawErrorToastOnly implements Runnable {
        public final WithdrawThread thread;
        public final ApiResult result;

        public WithdrawErrorToastOnly(WithdrawThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            Toast.makeText(thread.activity, result.getMessage(), Toast.LENGTH_LONG).show();
            thread.popup.reshow();
        }
    }
