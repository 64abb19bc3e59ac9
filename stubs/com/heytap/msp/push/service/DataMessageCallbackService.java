// Stand-in for the OPPO (HeyTap) push SDK's DataMessageCallbackService: the service the HeyTap push
// service delivers pass-through messages to. That service does not run on the host, so no message
// arrives; processMessage is the hook the app overrides.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
