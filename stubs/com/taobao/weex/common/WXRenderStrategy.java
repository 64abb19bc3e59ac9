// Stand-in for the Weex SDK's WXRenderStrategy (how a page's render output is applied).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
