/*
 * Fetches or deletes this app's HMS push token on a background thread, using the Huawei app id
 * from IMConfig and the scope "HCM". A fetched token goes to ThirdIMCore.registerToken for the IM
 * layer, while deletion only logs its outcome. Both threads use the context stored by the
 * constructor.
 */
package com.ralreno.oncon.api.huawei.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;

public class HuaweiPushManager {

    public Context context;

    public HuaweiPushManager(Context context) {
        this.context = context;
    }

    /**
     * Returns at once and the token arrives later on the new thread. A null or empty token is not
     * registered, and an ApiException is only logged.
     */
    public void getToken() {
        //获取token有耗时操作，需要在子线程中调用该方法
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = IMConfig.getInstance().HUAWEI_APPID;
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Log.d("get token: " + token);
                    if (!TextUtils.isEmpty(token)) {
                        ThirdIMCore.registerToken(context, IMConfig.getInstance().HUAWEI_APPID, token);
                    }
                } catch (ApiException e) {
                    Log.w("get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Also returns at once; success or an ApiException failure shows only in the log.
     */
    public void deleteToken() {
        //删除token有耗时操作，需要在子线程中调用该方法
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = IMConfig.getInstance().HUAWEI_APPID;
                    HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                    Log.d("token deleted successfully");
                } catch (ApiException e) {
                    Log.w("deleteToken failed." + e);
                }
            }
        }.start();
    }
}
