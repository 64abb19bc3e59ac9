/*
 * Runs on the UI thread when BankCardPayThread gets code 9999433: hides loading, toasts the server
 * message and reshows the password popup so another password can be entered.
 */
package unnamed;

import android.widget.Toast;

public class BankCardErrorNoticeTwo implements Runnable {
        public final BankCardPayThread thread;
        public final ApiResult result;

        public BankCardErrorNoticeTwo(BankCardPayThread thread, ApiResult result) {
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
