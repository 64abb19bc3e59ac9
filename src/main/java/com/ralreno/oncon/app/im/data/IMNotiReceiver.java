/*
 * Handles the heartbeat broadcast: it makes sure the IM account is loaded, then starts the
 * connection heartbeat for that account.
 */
package com.ralreno.oncon.app.im.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppAccout;

import unnamed.ChatNotifier;
import unnamed.HeartbeatHelper;
import unnamed.ImDataManager;
import unnamed.ImManager;

public class IMNotiReceiver extends BroadcastReceiver {


    public Context context;
    public final static String ACTION_IM_HEARTBEAT = "ONCON_IM_HEARTBEAT";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if (ACTION_IM_HEARTBEAT.equals(action)) {
            SIXmppAccout account = ImManager.getInstance().getAccount();
            if(TextUtils.isEmpty(account.getUsername())){
                ImManager.getInstance().loadAccount();
            }
            // The three returned instances are discarded. These calls matter only for what each
            // getInstance does when it is first used, before startHeartBeat runs.
            ChatNotifier.getInstance();
            ImDataManager.getInstance();
            HeartbeatHelper.getInstance();
            ImManager.getInstance().getConnection().startHeartBeat(account);
        }
    }


}
