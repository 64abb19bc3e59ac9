// Stand-in for the Weex SDK's WXSDKEngine: Weex renders with a JS engine that can't be had on the
// host, so nothing is rendered; the engine only keeps what the app sets up (the init config, custom
// options and the registered modules and components, which can be looked up by name).
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

import unnamed.WeexConfig;

public class WXSDKEngine {

    private static Application application;
    private static WeexConfig config;
    private static final Map<String, String> customOptions = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<>();

    public static synchronized void initialize(Application app, WeexConfig initConfig) {
        application = app;
        config = initConfig;
    }

    public static synchronized void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(name) || moduleClass == null) {
            throw new WXException("Invalid module: name=" + name + ", class=" + moduleClass);
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (TextUtils.isEmpty(type) || componentClass == null) {
            throw new WXException("Invalid component: type=" + type + ", class=" + componentClass);
        }
        components.put(type, componentClass);
        return true;
    }

    public static synchronized Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    public static synchronized Class<? extends WXComponent> getComponentClass(String type) {
        return components.get(type);
    }
}
