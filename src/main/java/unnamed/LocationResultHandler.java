/*
 * Handler that passes finished location results to a LocationResultReceiver on its looper's
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

public final class LocationResultHandler extends Handler {
    public LocationResultReceiver listener = null;

    public LocationResultHandler(LocationResultReceiver loc) {
        super();
        this.listener = loc;

    }

    public LocationResultHandler(Looper looper, LocationResultReceiver loc) {
        super(looper);
        this.listener = loc;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Only what 1 is handled, and obj must be an Inner_3dMap_location. A null listener
            // drops the result, and anything the listener throws is reported instead of escaping
            // handleMessage.
            case 1:
                try {
                    if (this.listener != null) {
                        this.listener.onLocationResult((Inner_3dMap_location) msg.obj);
                    }
                } catch (Throwable throwable) {
                    CrashReporter.report(throwable, "ClientResultHandler", "RESULT_LOCATION_FINISH");
                }
        }
        return;
    }
}
