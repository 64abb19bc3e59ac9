/*
 * For code 100802 on a withdraw: hides loading, toasts the local pay_wrong_password string instead
 * of the server message, and reshows the popup for a new password.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class WithdrawWrongPasswordTask implements Runnable {
        public final WithdrawThread thread;

        public WithdrawWrongPasswordTask(WithdrawThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            Toast.makeText(thread.activity, thread.popup.context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
            thread.popup.reshow();
        }
    }
