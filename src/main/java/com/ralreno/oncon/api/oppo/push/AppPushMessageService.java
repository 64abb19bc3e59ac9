/*
 * Receives HeyTap data messages and hands each one unchanged to the SDK base class, so the default
 * handling applies.
 */
package com.ralreno.oncon.api.oppo.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class AppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
    }

}
