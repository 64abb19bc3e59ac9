// Stand-in for the Weex SDK's WXModule: the base of the app's Weex modules, holding the Weex
// instance (the project's unnamed.WeexInstance) the module serves.
package com.taobao.weex.common;

import unnamed.WeexInstance;

public abstract class WXModule {
    public WeexInstance mWXSDKInstance;
}
