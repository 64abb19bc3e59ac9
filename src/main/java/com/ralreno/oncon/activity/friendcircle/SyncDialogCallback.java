/*
 * Confirm callback for the connections dialog. Confirm runs the same sync-and-open path, using the
 * list view and context held by its ProfileClickListener. Cancel does nothing.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;

import unnamed.ConfirmCallback;

public class SyncDialogCallback implements ConfirmCallback {
    public final ProfileClickListener parent;

    public SyncDialogCallback(ProfileClickListener profileClickListener) {
        this.parent=profileClickListener;
    }

    @Override
    public void onConfirm() {
        final FriendCircleListView owner = parent.owner;
        final Context context = parent.context;
        FriendCircleListView.startContactSync(owner, context);
    }

    @Override
    public void onCancel() {
    }

}
