/*
 * Connects Weex JavaScript to LocalFileUtil's key-value store, which groups entries by appid. Each
 * method parses a JSON parameter string and reads appid, plus key and value where needed, using ""
 * for any missing field. It passes them with the Weex instance's context to the matching
 * LocalFileUtil call and parses the string reply into the map sent back. An exception anywhere,
 * including malformed input JSON, is answered with {"status":"0"} from genFailRes.
 */
package com.ralreno.oncon.weex.module;

import com.ralreno.core.util.js.LocalFileUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.CallbackData;
import unnamed.JsonException;
import unnamed.JsonUtil;

/**
 * 安全的本地存储,将数据存储在应用安全目录下。
 * 注意：访问修饰符请使用public，否则没有模块没有返回值。
 */
public class YXLocal extends WXModule {
    /**
     * 保存字符数据到本地
     * @param paramsOrig
     * @param value
     */
    @JSMethod(uiThread = false)
    public void setLocalItemForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            // Missing fields become empty strings, so the store is still called with only some
            // fields present.
            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            String key = params.containsKey("key") ? params.getString("key") : "";
            String data = params.containsKey("value") ? params.getString("value") : "";

            // The store answers with a JSON string that is parsed into the callback payload; if
            // that parse throws, the caller gets the generic failure instead.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().setLocalItem(mWXSDKInstance.getContext(), appid, key, data)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     * 根据key获取value
     * @param paramsOrig
     * @param value
     */
    @JSMethod(uiThread = false)
    public void getLocalItemForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            String key = params.containsKey("key") ? params.getString("key") : "";

            // Reads a key within an appid and returns the store's parsed reply.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().getLocalItem(mWXSDKInstance.getContext(), appid, key)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     * 删除指定的键值对
     * @param paramsOrig {"appid":"appid","key":"key"}
     * @param value
     */
    @JSMethod(uiThread = false)
    public void removeLocalItemForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            String key = params.containsKey("key") ? params.getString("key") : "";

            // Same input shape as the getter; the store decides how to report a key that is not
            // there.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().removeLocalItem(mWXSDKInstance.getContext(), appid, key)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     * 清除指定appid下的所有缓存内容
     * @param paramsOrig {"appid":"appid"}
     * @param value
     */
    @JSMethod(uiThread = false)
    public void clearLocalStoreForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            // Only appid is read, so every entry under that appid is cleared.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().clearLocalStore(mWXSDKInstance.getContext(), appid)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     *  获取指定appid下key数组
     * @param paramsOrig {"appid":"appid"}
     * @param value
     */
    @JSMethod(uiThread = false)
    public void getLocalAllKeysForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            // Only appid is read; the list of keys comes back inside the parsed reply.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().getLocalAllKeys(mWXSDKInstance.getContext(), appid)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     * 获取指定缓存内容长度
     * @param paramsOrig {"appid":"appid"}
     * @param value
     */
    @JSMethod(uiThread = false)
    public void getLocalLengthForParams(String paramsOrig, JSCallback value) {
        try {
            CallbackData params = JsonUtil.parseMap(paramsOrig);

            String appid = params.containsKey("appid") ? params.getString("appid") : "";
            // Only appid is read; the length is whatever the store reports for that appid.
            value.invoke(JsonUtil.parseMap(LocalFileUtil.getInstance().getLocalLength(mWXSDKInstance.getContext(), appid)));
        }
        catch (Exception e) {
            value.invoke(this.genFailRes());
        }
    }

    /**
     * The same fixed failure map is used by every method, so JavaScript cannot tell which step
     * failed.
     */
    private CallbackData genFailRes() {
        CallbackData failJson = new CallbackData();
        try {
            failJson.put("status", "0"); // 0表示失败，1表示成功
        }
        catch (JsonException e) {
            e.printStackTrace();
        }

        return failJson;
    }
}
