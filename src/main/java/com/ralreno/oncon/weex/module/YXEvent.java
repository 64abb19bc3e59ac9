package com.ralreno.oncon.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonUtil;

/**
 * Weex module "YXEvent": events between mini app pages. A page listens for an event name; another
 * page posts the event with its data, and every listener gets it.
 */
public class YXEvent extends WXModule {

    private static final Map<String, List<JSCallback>> listeners = new HashMap<>();

    @JSMethod(uiThread = false)
    public void addEventListener(String name, JSCallback callback) {
        synchronized (listeners) {
            List<JSCallback> list = listeners.get(name);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(name, list);
            }
            list.add(callback);
        }
    }

    @JSMethod(uiThread = false)
    public void removeEventListener(String name) {
        synchronized (listeners) {
            listeners.remove(name);
        }
    }

    @JSMethod(uiThread = false)
    public void postEvent(String name, String data) {
        Object value = data;
        try {
            value = JsonUtil.parseObject(data);
        } catch (Exception e) {
            // not JSON: handed on as text
        }
        fire(name, value);
    }

    /** Gives the event to every listener of its name. */
    public static void fire(String name, Object value) {
        List<JSCallback> list;
        synchronized (listeners) {
            list = listeners.get(name) == null ? null : new ArrayList<>(listeners.get(name));
        }
        if (list == null) {
            return;
        }
        for (JSCallback cb : list) {
            cb.invokeAndKeepAlive(value);
        }
    }
}
