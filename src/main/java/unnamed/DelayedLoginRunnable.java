/*
 * Posted to the UI thread by BindLoginRunnable; it logs in with the bound account, the
 * verifyMobile flag and a 30000 timeout.
 */
package unnamed;

    public class DelayedLoginRunnable implements Runnable {
        public final BindLoginRunnable bindTask;

        public DelayedLoginRunnable(BindLoginRunnable bindTask) {
            this.bindTask = bindTask;
        }

        @Override
        public void run() {
            bindTask.controller.login(bindTask.accountData, bindTask.verifyMobile, 30000, "");
        }
    }
