/*
 * Click handler for the "my circle" link in the friend-circle header. If the current user's sync
 * flag is already stored, it goes straight to the contact check and the connections screen.
 * Otherwise it first shows a confirm dialog, and confirming does the same through
 * SyncDialogCallback.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import unnamed.ConfirmDialog;

public class ProfileClickListener implements View.OnClickListener {
    public final FriendCircleListView owner;
    public final Context context;

    public ProfileClickListener(FriendCircleListView friendCircleListView, Context context) {
        this.owner = friendCircleListView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // This key is the same one openConnectionsWithSync writes, so the dialog appears only
        // until the first successful entry.
        if(MyApplication.getInstance().settingsStore.getBoolean(AccountData.getInstance().getUsername()+"_sync_personalcontact")) {
            FriendCircleListView.startContactSync(owner, context);
        }else  {
            ConfirmDialog.show(context, R.string.enter_into_connections_alert, R.string.confirm, R.string.dialog_cancel, false
            , new SyncDialogCallback(this));
        }
    }
}
