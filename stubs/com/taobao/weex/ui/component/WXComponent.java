// Stand-in for the Weex SDK's WXComponent: the base of the app's native Weex components. Weex
// renders with a JS engine that can't be had on the host, so no page drives the component: it holds
// its instance, parent and element data, creates its host view when createView() is called, and
// has the lifecycle hooks the app overrides.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

import unnamed.WeexInstance;

public abstract class WXComponent<T extends View> {

    private final WeexInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private final boolean lazy;
    private T hostView;

    public WXComponent(WeexInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, false, basicComponentData);
    }

    public WXComponent(WeexInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WeexInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
                       BasicComponentData basicComponentData) {
        this(instance, parent, isLazy, basicComponentData);
    }

    public WXComponent(WeexInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.lazy = isLazy;
        this.basicComponentData = basicComponentData;
    }

    public WeexInstance getInstance() {
        return instance;
    }

    /** Creates the host view (once) and tells the component it exists. */
    public void createView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
            onCreate();
        }
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        return hostView;
    }

    public void onCreate() {
    }

    public void onFinishLayout() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    /**
     * Sets an attribute of the element. The base class knows no attributes of its own, so it
     * answers false (not handled).
     */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Sends an event to the page. There is no JS engine on the host, so no page receives it. */
    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
    }
}
