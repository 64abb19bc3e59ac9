/*
 * Runs on the UI thread when CardPayThread gets code 9999418: hides loading, toasts the server
 * message and reshows the password popup so another password can be entered.
 */
package unnamed;

import android.widget.Toast;

public class CardPayErrorNoticeThree implements Runnable {
        public final CardPayThread thread;
        public final ApiResult result;

        public CardPayErrorNoticeThree(CardPayThread thread, ApiResult result) {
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
