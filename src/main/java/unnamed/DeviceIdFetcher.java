package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.MessageDigest;

/**
 * Fetches the vendor's device ids (GUID, OUID, DUID, AUID) from the system id service over its
 * binder; the fetch runs on its own thread (see {@link IdFetchTask}) and wakes the waiters on
 * {@link #getLock} when done.
 */
public class DeviceIdFetcher {

    /** State: 0 not started, 1 fetching, 2 finished. */
    public volatile int state;
    public final Context context;
    public final Object lock = new Object();
    public IdResult result;
    public IdFetchHolder holder;

    public DeviceIdFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The ids returned by the service. */
    public class IdResult {
        public String guid;
        public String ouid;
        public String duid;
        public String auid;

        public IdResult(String guid) {
            this.guid = guid;
        }
    }

    /** Asks the id service for one kind of id. */
    public interface IdProvider {
        String fetchId(IBinder binder, String packageName, String signature, String type) throws RemoteException;
    }

    /** The connection to the id service; once connected it fetches the ids. */
    public static class IdFetchHolder implements ServiceConnection {
        public final DeviceIdFetcher outer;

        public IdFetchHolder(DeviceIdFetcher outer) {
            this.outer = outer;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            new Thread(new IdFetchTask(this, service), "IdFetch").start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public static Context getContext(DeviceIdFetcher fetcher) {
        return fetcher.context;
    }

    /** SHA-1 of the app's signing certificate as lowercase hex; "" when it cannot be read. */
    public static String getDeviceSerial(DeviceIdFetcher fetcher) {
        try {
            PackageInfo info = fetcher.context.getPackageManager()
                    .getPackageInfo(fetcher.context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void setResult(DeviceIdFetcher fetcher, IdResult result) {
        fetcher.result = result;
    }

    /** Disconnects from the id service. */
    public static void finishFetch(DeviceIdFetcher fetcher) {
        if (fetcher.holder != null) {
            try {
                fetcher.context.unbindService(fetcher.holder);
            } catch (Exception ignored) {
            }
            fetcher.holder = null;
        }
    }

    public static void setState(DeviceIdFetcher fetcher, int state) {
        fetcher.state = state;
    }

    public static Object getLock(DeviceIdFetcher fetcher) {
        return fetcher.lock;
    }
}
