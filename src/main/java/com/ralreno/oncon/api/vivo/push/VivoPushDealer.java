/*
 * Wraps the vivo PushClient as a lazily created singleton. isEnabled records the context that
 * unregister and getToken use and that register takes the application context from, so it must be
 * called first. register initializes the client and turns push on, reporting the resulting state
 * to the listener. unregister turns push off and ignores the reported state.
 */
package com.ralreno.oncon.api.vivo.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VivoPushDealer {
    public static VivoPushDealer instance;
    public static final Object obj = new Object();

    public ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener = null;

    public Context context;

    /**
     * Creates the instance on first call, checking again while holding obj.
     */
    public static VivoPushDealer getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new VivoPushDealer();
                }
            }
        }
        return instance;
    }

    /**
     * True only for manufacturer "vivo" in any letter case, a non-empty VIVO_APPID and client
     * support. A Throwable has its stack trace printed and gives false.
     */
    public boolean isEnabled(Context context) {
        this.context = context;
        try {
            boolean opflag = PushClient.getInstance(context).isSupport();
            Log.d(Build.MANUFACTURER + ";" + IMConfig.getInstance().VIVO_APPID + ";" + opflag);
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo") && !TextUtils.isEmpty(IMConfig.getInstance().VIVO_APPID) && opflag) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void unregister() {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });
    }

    public void register() {
        try {
            PushClient.getInstance(context.getApplicationContext()).initialize();
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (thirdPushCoreListener != null) {
                        // State 0 counts as success. An empty string is passed where the id goes;
                        // getToken reads the id from the client instead.
                        thirdPushCoreListener.onRegistered(state == 0, Integer.toString(state), "");
                    }
                }
            });
        } catch (VivoPushException e) {
            // Reached when initialize or turnOnPush throws VivoPushException.
            Log.e(e);
        }
    }

    public String getToken() {
        return PushClient.getInstance(context).getRegId();
    }

    public void setThirdPushCoreListener(ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener) {
        this.thirdPushCoreListener = thirdPushCoreListener;
    }
}
