package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Signs in again in the background to fetch the account's data (e.g. a missing uuid); one run at
 * a time.
 */
public class GroupSyncHelper {

    private static final AtomicBoolean running = new AtomicBoolean(false);

    public static void startSync() {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    AppLifecycleManager.autoLogin();
                } finally {
                    running.set(false);
                }
            }
        }.start();
    }
}
