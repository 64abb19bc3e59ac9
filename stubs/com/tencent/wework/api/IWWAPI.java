// Stand-in for the WeCom (WeWork) share SDK's IWWAPI.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    /** Registers the app's URL scheme; answers whether it was registered. */
    boolean registerApp(String schema);

    /** Hands a message to the WeCom app; answers whether it was handed over. */
    boolean sendMessage(BaseMessage message);
}
