/*
 * Runnable that reads four identifiers (GUID, OUID, DUID, AUID) through a binder for this package
 * and the device serial, and stores them on the outer DeviceIdFetcher. Success, an Exception and
 * any other Throwable all end the same way: finishFetch, state set to 2, then notifyAll on the
 * fetcher's lock, so threads waiting on that lock are woken whether or not an id was obtained. An
 * Exception is swallowed; any other Throwable is rethrown after the waiters are signalled.
 */
package unnamed;

import android.os.IBinder;

public class IdFetchTask implements Runnable {
    public final IBinder binder;
    public final DeviceIdFetcher.IdFetchHolder holder;

    public IdFetchTask(DeviceIdFetcher.IdFetchHolder holder, IBinder binder) {
        this.holder = holder;
        this.binder = binder;
    }

    @Override
    public void run() {
        try {
            String pkg = DeviceIdFetcher.getContext(this.holder.outer).getPackageName();
            String serialNo = DeviceIdFetcher.getDeviceSerial(this.holder.outer);
            // The result object is built up locally and handed to the fetcher only after all four
            // reads return, so a failure in any read leaves no partial result stored.
            DeviceIdFetcher.IdResult result = this.holder.outer.new IdResult(null);
            result.guid = ((DeviceIdFetcher.IdProvider) null).fetchId(this.binder, pkg, serialNo, "GUID");
            result.ouid = ((DeviceIdFetcher.IdProvider) null).fetchId(this.binder, pkg, serialNo, "OUID");
            result.duid = ((DeviceIdFetcher.IdProvider) null).fetchId(this.binder, pkg, serialNo, "DUID");
            result.auid = ((DeviceIdFetcher.IdProvider) null).fetchId(this.binder, pkg, serialNo, "AUID");
            DeviceIdFetcher.setResult(this.holder.outer, result);
        } catch (Exception e) {
            // Failure path: the same finish and signal steps as success, but no result is set
            // before waiters wake.
            DeviceIdFetcher.finishFetch(this.holder.outer);
            DeviceIdFetcher.setState(this.holder.outer, 2);
            // notifyAll must run while holding the lock it is called on; any exception from it is
            // ignored so the task still ends.
            synchronized (DeviceIdFetcher.getLock(this.holder.outer)) {
                try {
                    DeviceIdFetcher.getLock(this.holder.outer).notifyAll();
                } catch (Exception e2) {
                }
                return;
            }
        } catch (Throwable th) {
            DeviceIdFetcher.finishFetch(this.holder.outer);
            DeviceIdFetcher.setState(this.holder.outer, 2);
            synchronized (DeviceIdFetcher.getLock(this.holder.outer)) {
                try {
                    DeviceIdFetcher.getLock(this.holder.outer).notifyAll();
                } catch (Exception e3) {
                }
            }
            // Rethrown only after waiters are released, so an Error does not leave them blocked.
            throw th;
        }
        // Success path, reached only after setResult.
        DeviceIdFetcher.finishFetch(this.holder.outer);
        DeviceIdFetcher.setState(this.holder.outer, 2);
        synchronized (DeviceIdFetcher.getLock(this.holder.outer)) {
            try {
                DeviceIdFetcher.getLock(this.holder.outer).notifyAll();
            } catch (Exception e4) {
            }
        }
    }
}
