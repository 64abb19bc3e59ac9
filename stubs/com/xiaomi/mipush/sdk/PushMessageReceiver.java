// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver: the base of the app's MiPush receiver.
// No MiPush service runs on the host, so nothing registers and no push message or command result
// is ever delivered; the callbacks keep the signatures the app overrides (with the project's own
// unnamed.PushMessage / unnamed.CommandMessage).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CommandMessage;
import unnamed.PushMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** MiPush intents come only from the MiPush service, which does not run on the host. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, PushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, PushMessage message) {
    }

    public void onCommandResult(Context context, CommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, CommandMessage message) {
    }
}
