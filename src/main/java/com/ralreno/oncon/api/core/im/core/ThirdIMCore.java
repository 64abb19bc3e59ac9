/*
 * Chooses one push channel for the device and reports its app id and token for the current user to
 * the server through NetInterface. init tries the channels in a fixed order and takes the first
 * that matches: a configured Firebase token, then Huawei, Xiaomi, OPPO, vivo, and finally a blank
 * registration. Static fields hold the user name and the last reported app id and token, and init,
 * the register and unregister calls and clear all share them. init must set userName first,
 * because callReportTerminalInfo does nothing while it is empty. Registration reports run on a new
 * thread, while unregistration runs on the caller's thread and then wipes the stored token and
 * user name. A static listener list is told when a push message is clicked.
 */
package com.ralreno.oncon.api.core.im.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.listener.ThirdPushListener;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.api.huawei.push.HuaweiPushManager;
import com.ralreno.oncon.api.oppo.push.OppoPushDealer;
import com.ralreno.oncon.api.vivo.push.VivoPushDealer;

import java.util.ArrayList;
import java.util.List;

import unnamed.MiPushLogConfig;
import unnamed.MiPushHelper;
import unnamed.MiPushLogger;

public class ThirdIMCore {
    /**
     * Time in milliseconds of the last report the server accepted. It feeds the one-second
     * duplicate check and is reset to 0 after an accepted unregister.
     */
    public static long reportTokenTime = 0;
    public static String MI_TOKEN = "";
    public static String HW_TOKEN = "";
    public static String OPPO_TOKEN = "";
    public static String VIVO_TOKEN = "";
    /**
     * Other_Token and Other_Appid hold the values from the last callReportTerminalInfo call,
     * whether or not the server accepted it. They are emptied on unregister, and clear and
     * registerToken(Context) read them back.
     */
    public static String Other_Token = "";
    public static String Other_Appid = "";
    /**
     * Set by init. While it is empty, every report is skipped, and it is emptied again after an
     * unregister.
     */
    public static String userName = "";

    /**
     * 三方token上报时的回调接口
     */
    public interface ThirdPushCoreListener {
        /**
         * The OPPO and vivo listeners in init act only when suc is true, and they read the token
         * from their dealer instead of from this argument.
         */
        void onRegistered(boolean suc, String platformname, String token);
    }

    /**
     * 第三方推送监听器集合
     */
    public static ArrayList<ThirdPushListener> mThirdPushListeners = new ArrayList<ThirdPushListener>();

    /**
     * 同步
     */
    public synchronized static void callReportTerminalInfo(Context context,String otherappid,String othertoken,String handler) {
        Log.d(userName+";"+otherappid+";"+othertoken);
        // Returning here also skips the update of Other_Appid and Other_Token further down.
        if(TextUtils.isEmpty(userName))return;
        try {
            long curtime = System.currentTimeMillis();
            Log.d(curtime+";"+reportTokenTime);
            // 一秒内重复注册相同的token时不再上报
            if("register".equals(handler) && curtime - reportTokenTime < 1000
                    && TextUtils.equals(ThirdIMCore.Other_Appid,otherappid) && TextUtils.equals(ThirdIMCore.Other_Token,othertoken) ) {
                return;
            }
            NetInterface net = new NetInterface(context);
            // A status of "0" counts as accepted. Any other status leaves reportTokenTime
            // unchanged, so the next register is not held back by the one-second check.
            if ("0".equals(net.report_terminal_info(IMConfig.getInstance().ONCON_APPID ,
                    userName ,
                    otherappid,
                    othertoken, userName, handler).getStatus())) {
                // Resetting to 0 after an unregister means a register that follows at once is
                // still sent.
                reportTokenTime = "unregister".equals(handler)? 0 : System.currentTimeMillis();
            }
        }catch(Throwable e) {
            Log.e(e);
        }

        // These lines run even when the request threw or was refused, so the stored values follow
        // the last request, not the last success.
        ThirdIMCore.Other_Appid = "unregister".equals(handler)?"":otherappid;
        ThirdIMCore.Other_Token = "unregister".equals(handler)?"":othertoken;
        if("unregister".equals(handler)) {
            userName = "";
        }
    }

    /**
     * 同步
     */
    public synchronized static void reportToken(final Context context, final String otherappid, final String othertoken,final String handler,boolean isTest) {
        // With isTest set, the report runs and finishes on the calling thread. Otherwise a new
        // thread waits for the class lock, so reports run one at a time.
        if(isTest) {
            callReportTerminalInfo(context, otherappid, othertoken, handler);
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callReportTerminalInfo(context, otherappid, othertoken, handler);
                }
            }).start();
        }
    }

    /**
     * 同步
     */
    public synchronized static void registerToken(final Context context, final String otherappid, final String othertoken) {
        // Asynchronous, so the caller does not wait on the network.
        reportToken(context, otherappid, othertoken,"register",false);
    }

    /**
     * 同步
     */
    public synchronized static void unregisterToken(final Context context, final String otherappid, final String othertoken) {
        // Runs synchronously, so the user name and token are already cleared when this returns.
        reportToken(context, otherappid, othertoken,"unregister",true);
    }

    /**
     * Sends the last stored id and token again; before any report these are empty strings.
     */
    public synchronized static void registerToken(final Context context) {
        registerToken(context,Other_Appid,Other_Token);
    }


    /**
     * Needs a Huawei manufacturer string, compared ignoring case, and a configured Huawei app id.
     */
    public static boolean enableHMS() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei") && !TextUtils.isEmpty(IMConfig.getInstance().HUAWEI_APPID);
    }

    public static boolean enableMiPush() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !TextUtils.isEmpty(IMConfig.getInstance().XIAOMI_APPID);
    }

    /**
     * Looks only at Huawei and Xiaomi; Firebase, OPPO and vivo are not counted.
     */
    public static boolean enableThridPush() {
        return enableHMS() || enableMiPush();
    }


    public static void init(final Context context, String userName) {
        ThirdIMCore.userName = userName;
        // UserNetInfo is set up once, using the application context.
        if (UserNetInfo.context == null)
            UserNetInfo.getInstance().init(context.getApplicationContext());
        try {
            // Firebase comes first, so it wins even on a Huawei or Xiaomi device.
            if (IMConfig.USE_GOOGLE_FIREBASE && !TextUtils.isEmpty(IMConfig.USE_GOOGLE_FIREBASE_TOKEN) && !TextUtils.isEmpty(IMConfig.USE_GOOGLE_FIREBASE_ID)) { //FireBase instance id ok
                registerToken(context, IMConfig.USE_GOOGLE_FIREBASE_ID, IMConfig.USE_GOOGLE_FIREBASE_TOKEN);
            } else if (enableHMS()) {
               // This branch only asks for a token; init itself does not report it here.
               HuaweiPushManager pushManager = new HuaweiPushManager(context);
               pushManager.getToken();
            } else if (enableMiPush()) {  // 小米
                // The Xiaomi app key is also needed; without it the method returns before
                // registering or setting the logger.
                if (TextUtils.isEmpty(IMConfig.getInstance().XIAOMI_APPID) || TextUtils.isEmpty(IMConfig.getInstance().XIAOMI_APPKEY))
                    return;
                // 只在主进程中注册push服务
                if (shouldInit(context)) {
                    MiPushHelper.register(context, IMConfig.getInstance().XIAOMI_APPID, IMConfig.getInstance().XIAOMI_APPKEY);
                }

                // A logger that throws away everything the Xiaomi push library writes.
                MiPushLogger newLogger = new MiPushLogger() {
                    @Override
                    public void setTag(String tag) {
                        // ignore
                    }

                    @Override
                    public void log(String content, Throwable t) {
                    }

                    @Override
                    public void log(String content) {
                    }
                };
                MiPushLogConfig.setLogger(context, newLogger);
            }else if(OppoPushDealer.getInstance().isEnabled(context)) {
                // The listener is set before register is called, so a successful registration
                // reports the OPPO app id and the dealer's token.
                OppoPushDealer.getInstance().setThirdPushCoreListener( new ThirdPushCoreListener() {
                    @Override
                    public void onRegistered(boolean suc, String platformname, String token) {
                        Log.d( suc + ";" + platformname + ";" + token);
                        if(suc) {
                            Log.d(OppoPushDealer.getInstance().getToken());
                            ThirdIMCore.registerToken(context,IMConfig.getInstance().OPPO_APPID,OppoPushDealer.getInstance().getToken());
                        }
                    }
                });
                OppoPushDealer.getInstance().register(context);
            }else if(VivoPushDealer.getInstance().isEnabled(context)) {
                VivoPushDealer.getInstance().setThirdPushCoreListener( new ThirdPushCoreListener() {
                    @Override
                    public void onRegistered(boolean suc, String platformname, String token) {
                        Log.d("success: " + suc +" code: "+ platformname + "  s: " + token);
                        if(suc) {
                            ThirdIMCore.registerToken(context,IMConfig.getInstance().VIVO_APPID,VivoPushDealer.getInstance().getToken());
                            Log.d(VivoPushDealer.getInstance().getToken());
                        }
                    }
                });
                VivoPushDealer.getInstance().register();
            }else if(!TextUtils.isEmpty(IMConfig.getInstance().ONCON_APPID)) {
                // When no push channel applies but an app id is configured, an empty id and token
                // are still sent so the server records the user's terminal.
                ThirdIMCore.registerToken(context, "", "");
            }
        }catch(Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Returns true only when a running process has both this pid and a name equal to the package
     * name, which is the default main process.
     */
    public static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the channels in the same order as init. The matching channel's push library is
     * unregistered, except for Firebase. When isunregister is set, the server is also told
     * synchronously, using the stored Other_Token.
     */
    public static void clear(final Context context,boolean isunregister) {
        try {
            if (IMConfig.USE_GOOGLE_FIREBASE && !TextUtils.isEmpty(IMConfig.USE_GOOGLE_FIREBASE_TOKEN) && !TextUtils.isEmpty(IMConfig.USE_GOOGLE_FIREBASE_ID)) {
                if(isunregister) {
                    unregisterToken(context, IMConfig.USE_GOOGLE_FIREBASE_ID, ThirdIMCore.Other_Token);
                }
            }else if(ThirdIMCore.enableHMS()) {
                HuaweiPushManager pushManager = new HuaweiPushManager(context);
                pushManager.deleteToken();
                if(isunregister) {
                    unregisterToken(context, IMConfig.getInstance().HUAWEI_APPID, ThirdIMCore.Other_Token);
                }
            }else if(ThirdIMCore.enableMiPush()) {
                MiPushHelper.unregister(context);
                if(isunregister) {
                    ThirdIMCore.unregisterToken(context, IMConfig.getInstance().XIAOMI_APPID, ThirdIMCore.Other_Token);
                }
            }else if(OppoPushDealer.getInstance().isEnabled(context)) {
                OppoPushDealer.getInstance().unregister();
                if(isunregister) {
                    ThirdIMCore.unregisterToken(context, IMConfig.getInstance().OPPO_APPID, ThirdIMCore.Other_Token);
                }
            }else if(VivoPushDealer.getInstance().isEnabled(context)) {
                VivoPushDealer.getInstance().unregister();
                if(isunregister) {
                    ThirdIMCore.unregisterToken(context, IMConfig.getInstance().VIVO_APPID, ThirdIMCore.Other_Token);
                }
            }
        }catch(Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 添加listener
     */
    public static void addThirdPushListener(ThirdPushListener listener) {
        // A null listener is ignored, so the list never holds null through this method.
        if (mThirdPushListeners == null)
            return;
        if (listener == null)
            return;
        mThirdPushListeners.add(listener);
    }


    /**
     * 移除listener
     */
    public static void removeThirdPushListener(ThirdPushListener listener) {
        if (mThirdPushListeners == null)
            return;
        if (listener == null)
            return;
        mThirdPushListeners.remove(listener);
    }

    /**
     * Hands back the shared static list itself, not a copy.
     */
    public ArrayList<ThirdPushListener> getThirdPushListener() {
        return mThirdPushListeners;
    }

    /**
     * 通知监听器第三方推送被点击
     */
    public static void notifyThirdPushClicked(SIXmppMessage msg) {
        try {
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without a ConcurrentModificationException.
            ArrayList<ThirdPushListener> listeners = new ArrayList<>();
            listeners.addAll(mThirdPushListeners);
            for (ThirdPushListener l : listeners) {
                if (l != null)
                    l.onThirdPushClicked(msg);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public static void pushClicked(String content) {
        // Turns the push payload into a message and hands it to every registered listener.
        SIXmppMessage thridMsg = OnconIMMessage.createMsgByThridPush(content);
        ThirdIMCore.notifyThirdPushClicked(thridMsg);
    }

}
