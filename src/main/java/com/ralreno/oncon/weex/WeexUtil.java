/*
 * Concrete WeexSDK created by name in WeexSDK.getInstance. Its init stores the Application,
 * configures and initializes the Weex engine with the app's adapters, and then registers the app's
 * own JavaScript modules and components. Two static helpers build a failure result and write a
 * tagged log line.
 */
package com.ralreno.oncon.weex;

import android.app.Application;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.weex.adapter.WeexHttpAdapter;
import com.ralreno.oncon.weex.adapter.WeexJSExceptionAdapter;
import com.ralreno.oncon.weex.component.YXWXVideo;
import com.ralreno.oncon.weex.component.YXWXWeb;
import com.ralreno.oncon.weex.module.YX3rdPartySDK;
import com.ralreno.oncon.weex.module.YXAccount;
import com.ralreno.oncon.weex.module.YXAlbum;
import com.ralreno.oncon.weex.module.YXCacheData;
import com.ralreno.oncon.weex.module.YXDB;
import com.ralreno.oncon.weex.module.YXDevice;
import com.ralreno.oncon.weex.module.YXEvent;
import com.ralreno.oncon.weex.module.YXEventModule;
import com.ralreno.oncon.weex.module.YXFileTransfer;
import com.ralreno.oncon.weex.module.YXLocal;
import com.ralreno.oncon.weex.module.YXLocation;
import com.ralreno.oncon.weex.module.YXLogIn;
import com.ralreno.oncon.weex.module.YXNavigatorModule;
import com.ralreno.oncon.weex.module.YXPay;
import com.ralreno.oncon.weex.module.YXSession;
import com.ralreno.oncon.weex.module.YXShare;
import com.ralreno.oncon.weex.module.YXTools;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import unnamed.CallbackData;
import unnamed.WebSocketAdapter;
import unnamed.WebSocketAdapterFactory;
import unnamed.WeexConfig;
import unnamed.WeexDebugConfig;

public class WeexUtil extends WeexSDK {
    /**
     * Failure result with status 0; desc is added only when non-empty, so genFailRes(null) yields
     * just status 0.
     */
    public static CallbackData genFailRes(String desc) {
        CallbackData res = new CallbackData();
        res.put("status", "0");
        if (!TextUtils.isEmpty(desc)) {
            res.put("desc", desc);
        }

        return res;
    }

    public static void log(String msg, String clz) {
        // For example, log("denied", "YXPay") writes WeexIF:YXPay::denied.
        Log.d("WeexIF:" + clz + "::" + msg);
    }

    @Override
    public void init(Application application) {
        // Stores the Application first, so openWeexActivity works even if the engine setup below
        // fails.
        super.init(application);
        try {
            WXSDKEngine.addCustomOptions("appName", "oncon");
            WXSDKEngine.addCustomOptions("appGroup", "demo-group");
            // These options and the debug and log switches all follow WeexSDK.debugMode, which
            // starts true, so it must be set before init to take effect.
            WXSDKEngine.addCustomOptions("debugMode", Boolean.toString(WeexSDK.debugMode));
            WeexDebugConfig.setDebugMode(WeexSDK.debugMode);
            WeexDebugConfig.setLogEnabled(WeexSDK.debugMode);
            // Engine initialization, with the image, rich-text image, HTTP and JS exception
            // adapters, comes before any module or component registration.
            WXSDKEngine.initialize(application,
                    new WeexConfig.Builder()
                            .withImageAdapter(new ImageAdapter())
                            .withRichtextImageAdapter(new RichtextImageAdapter(application))
                            .withHttpAdapter(new WeexHttpAdapter())
                            .withJsExceptionAdapter(new WeexJSExceptionAdapter())
                            .withWebSocketAdapterFactory(new WebSocketAdapterFactory() {
                                @Override
                                public WebSocketAdapter createWebSocketAdapter() {
                                    // The factory supplies no WebSocket adapter.
                                    return null;
                                }
                            })
                            .build()
            );
            // Each string is the name a page uses to require the module from JavaScript, and the
            // class handles its calls.
            WXSDKEngine.registerModule("navigator", YXNavigatorModule.class);
            WXSDKEngine.registerModule("event", YXEventModule.class);

            WXSDKEngine.registerModule("YXAccount", YXAccount.class);
            WXSDKEngine.registerModule("YXSession", YXSession.class);
            WXSDKEngine.registerModule("YXLocal", YXLocal.class);
            WXSDKEngine.registerModule("YXDB", YXDB.class);
            WXSDKEngine.registerModule("YXCacheData", YXCacheData.class);
            WXSDKEngine.registerModule("YXDevice", YXDevice.class);
            WXSDKEngine.registerModule("YXLocation", YXLocation.class);
            WXSDKEngine.registerModule("YXLogIn", YXLogIn.class);
            WXSDKEngine.registerModule("YXShare", YXShare.class);
            WXSDKEngine.registerModule("YXAlbum", YXAlbum.class);
            WXSDKEngine.registerModule("YXFileTransfer", YXFileTransfer.class);
            WXSDKEngine.registerModule("YXPay", YXPay.class);
            WXSDKEngine.registerModule("YXTools", YXTools.class);
            WXSDKEngine.registerModule("YX3rdPartySDK", YX3rdPartySDK.class);
            WXSDKEngine.registerModule("YXEvent", YXEvent.class);
            // Components become tags that pages can use, here YXWeb and YXLivePlayer.
            WXSDKEngine.registerComponent("YXWeb", YXWXWeb.class);
            WXSDKEngine.registerComponent("YXLivePlayer", YXWXVideo.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

    }
}
