/*
 * A ListView that searches the contact store by keyword through ContactManager and hands the
 * matches to its PhoneContactAdapter2, while holding a check-change listener for callers to set
 * and read.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.util.List;

import unnamed.PhoneContactAdapter2;

public class IMPerContactListView extends ListView {
	public Context context;
	public List<FriendData> friends;
    public PhoneContactAdapter2 adapter;
    public PhoneContactAdapter2.OnCheckChangedListener checkChangedListener;
	public IMPerContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Matches are always kept in friends, but the adapter receives them only when the adapter
	 * field is already non-null, and in that case it is first re-read from getAdapter().
	 */
	public void searchFriends(String keyword) {
        friends = ContactManager.instance(context).search(keyword);
        if(adapter!=null) {
            adapter = (PhoneContactAdapter2) getAdapter();
            adapter.setFriendList(friends);
            adapter.notifyDataSetChanged();
        }
        invalidate();
	}

    public void onSearchTextChanged(String search) {
    }

    public PhoneContactAdapter2.OnCheckChangedListener getmOnCheckChangedListener() {
        return checkChangedListener;
    }

    public void setmOnCheckChangedListener(PhoneContactAdapter2.OnCheckChangedListener mOnCheckChangedListener) {
        this.checkChangedListener = mOnCheckChangedListener;
    }
}
