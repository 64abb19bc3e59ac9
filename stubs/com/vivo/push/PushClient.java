// Stand-in for the vivo push SDK's PushClient: the vivo push service does not run on the host, so
// push is reported unsupported and turning it on or off fails (onStateChanged with
// STATE_SERVICE_UNAVAILABLE); no registration id is ever issued.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {

    /** State reported when the push service can't be reached. */
    public static final int STATE_SERVICE_UNAVAILABLE = -1;

    private static PushClient instance;

    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** Sets the client up; with no push service on the host there is nothing to set up. */
    public void initialize() throws VivoPushException {
    }

    /** Whether the vivo push service can be used; it does not run on the host. */
    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_SERVICE_UNAVAILABLE);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        if (listener != null) {
            listener.onStateChanged(STATE_SERVICE_UNAVAILABLE);
        }
    }

    /** The id of the last successful registration; none succeeds on the host. */
    public String getRegId() {
        return regId;
    }
}
