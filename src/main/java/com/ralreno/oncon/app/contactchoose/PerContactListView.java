/*
 * A ListView whose rows come from a contact search: searchContacts asks ContactManager for matches
 * and stores them in searchResults. It then pushes them into the list's adapter only when the
 * adapter field has already been set from outside. The check-change listener is only stored and
 * returned.
 */
package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.util.List;

import unnamed.PhoneContactAdapter2;

public class PerContactListView extends ListView {
	
	public List<FriendData> searchResults;
	public PhoneContactAdapter2 adapter;
	public Context context;
	public PhoneContactAdapter2.OnCheckChangedListener onCheckChangedListener;

	public PerContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public void searchContacts(String text) {
		searchResults=ContactManager.instance(context).search(text);
		if(adapter!=null){
			// The field acts only as a non-null flag; the adapter actually used is whatever
			// getAdapter() returns, so it must be a PhoneContactAdapter2 or this cast throws.
			adapter=(PhoneContactAdapter2) getAdapter();
			adapter.setData(searchResults);
			adapter.notifyDataSetChanged();
		}
		invalidate();
	}
	
	public PhoneContactAdapter2.OnCheckChangedListener getmOnCheckChangedListener() {
		return onCheckChangedListener;
	}

	public void setmOnCheckChangedListener(PhoneContactAdapter2.OnCheckChangedListener onCheckChangedListener) {
		this.onCheckChangedListener = onCheckChangedListener;
	}

	public void onFilterChanged(String s) {
		// Filter changes need no reaction here.
	}

}
