// Stand-in for the WeCom (WeWork) share SDK's WWAPIFactory: the WeCom app can't be reached from the
// host, so registration only keeps the scheme and every share fails (sendMessage answers false).
package com.tencent.wework.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String appSchema) {
                if (TextUtils.isEmpty(appSchema)) {
                    return false;
                }
                schema = appSchema;
                return true;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                return false;
            }
        };
    }
}
