/*
 * Wraps HeyTap push for OPPO devices as a lazily created singleton. isEnabled decides whether this
 * path is used. register initializes the SDK and registers with the key and secret from IMConfig,
 * and the SDK then calls pushCallback. Its onRegister reports to the listener and asks for the
 * notification switch. That answer may lead to enabling the switch, which reports through
 * pushCallback3, so the three callbacks run as a chain.
 */
package com.ralreno.oncon.api.oppo.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;

public class OppoPushDealer {
    public static OppoPushDealer instance;
    public static final Object obj = new Object();

    /**
     * Set through setThirdPushCoreListener; while it is null, registration results are only
     * logged, so it must be set before the SDK answers register to be notified.
     */
    public ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener=null;

    /**
     * Field initializers that set the callbacks to null run before this constructor body, so the
     * objects created here are the ones kept.
     */
    public OppoPushDealer() {
        pushCallback=new ICallBackResultService() {
            @Override
            public void onRegister(int code, String registerId) {
                Log.d("onRegister:"+code+";"+registerId);

                if (thirdPushCoreListener!=null) {
                    // Success means code 0, and the code is also passed as text with the register
                    // id, e.g. code 0 gives (true, "0", registerId).
                    thirdPushCoreListener.onRegistered(code == 0, Integer.toString(code), registerId);
                }

                HeytapPushManager.getAppNotificationSwitch(pushCallback2); //获取通知栏的权限
            }

            @Override
            public void onUnRegister(int code) {
                Log.d("onUnRegister:"+code);
            }

            @Override
            public void onGetPushStatus(int code, int status) {
                Log.d("onGetPushStatus:"+code+";"+status);
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
                Log.d("onGetNotificationStatus:"+code+";"+status);
            }

            @Override
            public void onSetPushTime(int code, String s) {
                Log.d("onSetPushTime:"+code+";"+s);
            }

            @Override
            public void onError(int i, String s) {
                Log.d("onError:"+i+";"+s);
            }
        };
        pushCallback2=new IGetAppNotificationCallBackService() {
            @Override
            public void onGetAppNotificationSwitch(int code, int status) {
                Log.d("onGetAppNotificationSwitch:"+code+";"+status);
                // Only status 0 or 2 triggers enabling; any other value leaves the switch as it
                // is.
                if (status==2||status==0) {
                    HeytapPushManager.enableAppNotificationSwitch(pushCallback3); //开启通知栏权限
                }
            }
        };
        pushCallback3=new ISetAppNotificationCallBackService() {
            @Override
            public void onSetAppNotificationSwitch(int code) {
                Log.d("onSetAppNotificationSwitch:"+code);
            }
        };
    }

    /**
     * Creates the instance on first call, checking again while holding obj.
     */
    public static OppoPushDealer getInstance() {
        if(instance==null){
            synchronized (obj) {
                if(instance==null){
                    instance=new OppoPushDealer();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the manufacturer is "oppo" in any letter case, OPPO_APPID is non-empty and
     * the SDK reports push support. Any Throwable, including one from the SDK check, is logged and
     * gives false.
     */
    public boolean isEnabled(Context context) {
        try{
            boolean opflag=HeytapPushManager.isSupportPush(context);
            Log.d(Build.MANUFACTURER+";"+IMConfig.getInstance().OPPO_APPID+";"+opflag);
            if(Build.MANUFACTURER.equalsIgnoreCase("oppo") &&! TextUtils.isEmpty(IMConfig.getInstance().OPPO_APPID) && opflag) {
                return true;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    public void register(Context context) {
        //初始化push推送服务
        Log.d("register.init");
        // The SDK is initialized before register is called on it.
        HeytapPushManager.init(context, true);
        //注册接口
        Log.d("register.register");
        HeytapPushManager.register(context, IMConfig.getInstance().OPPO_APPKEY, IMConfig.getInstance().OPPO_APPSECRET, pushCallback);
    }

    public ICallBackResultService pushCallback= null;
    public IGetAppNotificationCallBackService pushCallback2=null;
    public ISetAppNotificationCallBackService pushCallback3=null;


    public void unregister(){
        Log.d("unregister");
        HeytapPushManager.unRegister();
    }

    /**
     * Reads the register id from the SDK each time rather than keeping the one delivered to
     * onRegister.
     */
    public String getToken(){
        return HeytapPushManager.getRegisterID();
    }

    public void setThirdPushCoreListener(ThirdIMCore.ThirdPushCoreListener thirdPushCoreListener) {
        this.thirdPushCoreListener = thirdPushCoreListener;
    }
}
