// Stand-in for the Weex SDK's WXException (thrown by WXSDKEngine registration).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
