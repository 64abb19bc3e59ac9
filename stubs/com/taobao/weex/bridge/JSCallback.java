// Stand-in for the Weex SDK's JSCallback: the page-script callback handed to module methods.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers the call once; the callback is released afterwards. */
    void invoke(Object data);

    /** Answers the call and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
