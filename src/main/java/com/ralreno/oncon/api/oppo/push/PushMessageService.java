/*
 * Receives HeyTap data messages through the compatible callback service and forwards each to the
 * base class with the application context instead of the given one.
 */
package com.ralreno.oncon.api.oppo.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
    }
}
