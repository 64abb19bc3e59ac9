/*
 * Gives Weex JS synchronous access to a session store kept per appid. Each method parses para,
 * reads appid and, where needed, key and value, calls the matching SessionUtil singleton method
 * with the Weex context, and parses the string it returns into the object handed back to JS.
 * Missing fields become empty strings rather than errors. Any exception in parsing, in the store
 * call or in parsing the reply turns into the {"status":"0"} payload from genFailRes.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.SessionUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonException;
import unnamed.JsonUtil;

public class YXSession extends WXModule {

    /**
     * Builds {"status":"0"}; a JsonException from put is printed and the object is still returned.
     */
    private CallbackData genFailRes() {
        CallbackData res = new CallbackData();
        try {
            res.put("status", "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return res;
    }


    @JSMethod(uiThread = false)
    public CallbackData clearSessStoreForParams(String para) {
        // Starts null and is replaced by the parsed store reply; the catch returns early, so this
        // value is returned only on success.
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().clearSessionStore(mWXSDKInstance.getContext(), appid));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }

    @JSMethod(uiThread = false)
    public CallbackData getSessAllKeysForParams(String para) {
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().getSessionAllKeys(mWXSDKInstance.getContext(), appid));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }

    @JSMethod(uiThread = false)
    public CallbackData getSessItemForParams(String para) {
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "", key = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            if (jsonObj.containsKey("key")) {
                key = jsonObj.getString("key");
            }
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().getSessionItem(mWXSDKInstance.getContext(), appid, key));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }

    @JSMethod(uiThread = false)
    public CallbackData getSessLengthForParams(String para) {
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().getSessionLength(mWXSDKInstance.getContext(), appid));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }

    @JSMethod(uiThread = false)
    public CallbackData removeSessItemForParams(String para) {
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "", key = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            if (jsonObj.containsKey("key")) {
                key = jsonObj.getString("key");
            }
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().removeSessionItem(mWXSDKInstance.getContext(), appid, key));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }

    @JSMethod(uiThread = false)
    public CallbackData setSessItemForParams(String para) {
        CallbackData callbackData = null;
        try {
            CallbackData jsonObj = JsonUtil.parseObject(para);
            String appid = "", key = "", value = "";
            if (jsonObj.containsKey("appid")) {
                appid = jsonObj.getString("appid");
            }
            if (jsonObj.containsKey("key")) {
                key = jsonObj.getString("key");
            }
            if (jsonObj.containsKey("value")) {
                value = jsonObj.getString("value");
            }
            // The store's string reply is parsed again, so its JSON shape is exactly what JS
            // receives.
            callbackData = JsonUtil.parseObject(SessionUtil.getInstance().setSessionItem(mWXSDKInstance.getContext(), appid, key, value));
        } catch (Exception e) {
            return genFailRes();
        }
        return callbackData;
    }
}
