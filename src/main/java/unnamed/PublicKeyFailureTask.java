/*
 * When the key query fails: hides loading and toasts the generic fail string, with no callback and
 * no reshow, so the popup stays dismissed.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class PublicKeyFailureTask implements Runnable {
        public final PublicKeyThread thread;

        public PublicKeyFailureTask(PublicKeyThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            Toast.makeText(thread.activity, thread.popup.context.getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
        }
    }
