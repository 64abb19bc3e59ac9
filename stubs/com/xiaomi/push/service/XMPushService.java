// Stand-in for the Xiaomi MiPush SDK's XMPushService, with the obfuscated members the project's
// unnamed/* push helpers call. No MiPush server can be reached from the host and no push client
// binds to it, so it never connects, never reconnects and sends nothing; it keeps a queue of
// jobs (type-numbered, run in order on a worker thread) so the helpers' jobs still run.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XMPushService extends Service {

    private static final String TAG = "XMPushService";
    /** Job type of a reconnect (e). */
    static final int JOB_RECONNECT = 1;
    /** Job type of a disconnect (g). */
    static final int JOB_DISCONNECT = 2;

    private final List<j> pendingJobs = new ArrayList<>();
    private HandlerThread jobThread;
    private Handler jobHandler;
    private int lastDisconnectReason;

    /** A job of the service: its type, a description (a_5) and its work (a). */
    public abstract static class j {
        final int type;

        public j(int type) {
            this.type = type;
        }

        public abstract String a_5();

        public abstract void a();
    }

    /** Reconnect job. There is no server to connect to on the host. */
    public class e extends j {
        public e() {
            super(JOB_RECONNECT);
        }

        @Override
        public String a_5() {
            return "reconnect";
        }

        @Override
        public void a() {
            Log.d(TAG, "no MiPush server on this host; not connecting");
        }
    }

    /** Disconnect job, with the reason code and the error that caused it. */
    public class g extends j {
        private final int reason;
        private final Exception error;

        public g(int reason, Exception error) {
            super(JOB_DISCONNECT);
            this.reason = reason;
            this.error = error;
        }

        @Override
        public String a_5() {
            return "disconnect " + reason;
        }

        @Override
        public void a() {
            XMPushService.this.a(reason, error);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (pendingJobs) {
            pendingJobs.clear();
            if (jobThread != null) {
                jobThread.quit();
                jobThread = null;
                jobHandler = null;
            }
        }
        super.onDestroy();
    }

    private Handler jobHandler() {
        if (jobHandler == null) {
            jobThread = new HandlerThread(TAG);
            jobThread.start();
            jobHandler = new Handler(jobThread.getLooper());
        }
        return jobHandler;
    }

    /** Queues a job to run now. */
    public void a(j job) {
        a(job, 0);
    }

    /** Queues a job to run after delay ms. */
    public void a(final j job, long delay) {
        synchronized (pendingJobs) {
            pendingJobs.add(job);
            jobHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingJobs) {
                        if (!pendingJobs.remove(job)) {
                            return;
                        }
                    }
                    Log.d(TAG, "run job: " + job.a_5());
                    job.a();
                }
            }, delay);
        }
    }

    /** Drops the queued jobs of a type. */
    public void a(int type) {
        synchronized (pendingJobs) {
            Iterator<j> it = pendingJobs.iterator();
            while (it.hasNext()) {
                if (it.next().type == type) {
                    it.remove();
                }
            }
        }
    }

    /** Whether a job of the type is queued. */
    public boolean a_16(int type) {
        synchronized (pendingJobs) {
            for (j job : pendingJobs) {
                if (job.type == type) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Whether a reconnect is wanted: only with a bound push client, and none binds on the host. */
    public boolean a_15() {
        return false;
    }

    /** Connects (queues a reconnect) when a reconnect is wanted. */
    public void a(boolean force) {
        if (force || a_15()) {
            a(new e());
        }
    }

    /** Disconnects with a reason code; there is no connection on the host, so only the reason is kept. */
    public void a(int reason, Exception error) {
        lastDisconnectReason = reason;
        Log.d(TAG, "disconnect " + reason, error);
    }

    /** Sends a packet for a package; there is no connection on the host, so it is dropped. */
    public void a(String packageName, byte[] payload, boolean retry) {
        Log.w(TAG, "not connected; dropped " + (payload == null ? 0 : payload.length) + " bytes for " + packageName);
    }

    /** Connection check on a timer tick; there is no connection on the host to check. */
    public static void a_9(XMPushService service) {
        Log.d(TAG, "connection check: not connected");
    }

    /** Whether the device is in (extreme) power saving mode. */
    public static boolean a_10(XMPushService service) {
        PowerManager pm = (PowerManager) service.getSystemService(POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
