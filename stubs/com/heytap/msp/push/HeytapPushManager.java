// Stand-in for the OPPO (HeyTap) push SDK's HeytapPushManager: the HeyTap push service does not run
// on the host, so push is reported unsupported, registration fails (onRegister with
// CODE_SERVICE_UNAVAILABLE and no id) and the notification switch can be neither read nor set.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

public class HeytapPushManager {

    /** Result code when the push service can't be reached. */
    public static final int CODE_SERVICE_UNAVAILABLE = -1;
    /** Notification switch status when it can't be read. */
    public static final int STATUS_UNKNOWN = -1;

    private static Context appContext;
    private static boolean debugMode;
    private static String registerId;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        debugMode = debug;
    }

    /** Whether the HeyTap push service can be used; it does not run on the host. */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_SERVICE_UNAVAILABLE, registerId);
        }
    }

    public static void unRegister() {
        registerId = null;
    }

    /** The id of the last successful registration; none succeeds on the host. */
    public static String getRegisterID() {
        return registerId;
    }

    public static void getAppNotificationSwitch(IGetAppNotificationCallBackService callback) {
        if (callback != null) {
            callback.onGetAppNotificationSwitch(CODE_SERVICE_UNAVAILABLE, STATUS_UNKNOWN);
        }
    }

    public static void enableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        if (callback != null) {
            callback.onSetAppNotificationSwitch(CODE_SERVICE_UNAVAILABLE);
        }
    }
}
