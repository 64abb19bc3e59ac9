/*
 * Shows a group's members in a grid, lets the user filter them with a search key, and opens the
 * invite, remove or member screens when an item is tapped. onCreate reads the group id, builds the
 * views, registers a group listener and then calls refresh. refresh shows the cached group at once
 * and asks for a fresh member query. Group events for this group post REFRESH_WHAT to the handler,
 * which reloads the grid from the cache. Searches run in SearchTask against memberRows, which
 * queryMember rebuilds before it posts its refresh, and each search result replaces the adapter
 * data.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.PauseOnScrollListener;
import com.ralreno.oncon.widget.HeaderGridView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.GroupController;
import unnamed.GroupInfo;
import unnamed.GroupMemberGridAdapter;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.PinyinComparator;
import unnamed.PinyinUtil;
import unnamed.StringUtils2;
import unnamed.ChatMessageUtils2;

public class IMGroupMoreMemActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Used only to open a tapped member's detail screen.
	 */
	private GroupController shareHelper;
	
	private HeaderGridView memberGrid;

	private GroupMemberGridAdapter memberAdapter;
	
	private SearchBar searchBar;
	
	private String groupId;
	
	private GroupInfo groupInfo;
	
	/**
	 * One row per member, built by buildMemberRows and read by SearchTask in the background.
	 */
	private ArrayList<String[]> memberRows = new ArrayList<String[]>();
	
	/**
	 * Kept so onDestroy can unregister the same instance that setListeners added.
	 */
	private SIXmppGroupManagerListener groupListener;
	
    private MemberHandler handler = new MemberHandler(this);
	/**
	 * The handler holds the activity only through a weak reference, so queued refresh messages do
	 * not keep a destroyed activity reachable.
	 */
	private static class MemberHandler extends Handler {
		
		private WeakReference<IMGroupMoreMemActivity> activityRef; 
		
		public MemberHandler(IMGroupMoreMemActivity act) {
			activityRef = new WeakReference<IMGroupMoreMemActivity>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				IMGroupMoreMemActivity activity = activityRef.get();
				
				switch (msg.what) {
				case REFRESH_WHAT:
					// Listener callbacks reach the views only through this message, and loadGroup
					// runs on the handler's thread.
					activity.loadGroup();
					break;
				}
				
				super.handleMessage(msg);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	private static final int REFRESH_WHAT = 10;
	
	/**
	 * Rebuilds memberRows from groupInfo.members, sorted by pinyin, for the search task to match
	 * against. It must run before a search, or the search sees an empty list. An empty pinyin
	 * string gets the initial "#".
	 */
	private void buildMemberRows(){
		memberRows.clear();
		ArrayList<String> aids = new ArrayList<String>();
		aids.addAll(groupInfo.members);
		// each row: id, display name, pinyin, upper-case initial
		for (String id : aids) {
			String[] row = new String[4];
			row[0] = id;
			row[1] = ImDataManager.getInstance().getContactManager().getContactName(id);
			row[2] = PinyinUtil.getPinyin(row[1]);
			// For example, a pinyin of "wang" gives the initial "W".
			row[3] = TextUtils.isEmpty(row[2]) ? "#" : String.valueOf(Character.toUpperCase(row[2].charAt(0)));
			memberRows.add(row);
		}
		
		try {
			// A sort failure is logged, and memberRows keeps whatever order it reached, so a
			// search still has rows to scan.
			Collections.sort(memberRows, new PinyinComparator());
		} catch(Exception e) {
			Log.error(e);
		}
	}
	
	
	private class SearchTask extends AsyncTask<String, Integer, ArrayList<String>>{

		
		@Override
		public ArrayList<String> doInBackground(String... params) {
			String key = params[0];
			ArrayList<String> tmps = new ArrayList<String>();
			try {
				// An empty key skips memberRows and returns every member from groupInfo, so an
				// empty search shows the full list even before queryMember has filled the rows.
				if (TextUtils.isEmpty(key)) {
					tmps = groupInfo.getAllMembers();
				} else {
					for (String[] member : memberRows) {
						// Matching is a plain case-sensitive substring test on the id and the
						// display name, and the pinyin and initial columns are not searched. For
						// example, key "an" keeps a member named "Dan" but not one named "ANN".
						if (member[0].indexOf(key) > -1 
								|| member[1].indexOf(key) > -1) {
							tmps.add(member[0]);
						}
					}
				}
			} catch (Exception e) {
				// On failure the task returns whatever ids it had collected, possibly none.
				Log.error(e);
			}

			return tmps;
		}
		
		
		@Override
		public void onPostExecute(ArrayList<String> result) {
			try {
				
				// The adapter is refilled from result, so the filtered ids reach the grid here.
				memberAdapter.setData(result, groupInfo.owners);
			} catch(Exception e) {
				Log.error(e);
			} finally {
				// The dialog opened in doSearch is closed even when updating the adapter fails.
				hideProgressDialog();
			}
		}


		@Override
		public void onProgressUpdate(Integer... values) {
	
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	groupId = bundle.getString("groupId");
        }
        
		
        shareHelper = new GroupController(this);
		
		initView();
		setListeners();
		
		// refresh comes last because loadGroup needs memberGrid from initView. The listener is
		// also registered before the member query starts, so the queryMember answer cannot arrive
		// unheard.
		refresh();
	}

	
	@Override
	public void onDestroy() {
		if(groupListener!=null){
			// Unregistering stops group events from posting refreshes to a finished activity.
			ImManager.getInstance().getGroupManager().removeGroupManagerListener(groupListener);
		}
		super.onDestroy();
	}
	
	
	
	private void refresh() {
		loadGroup();
		// The reply comes back through the listener's queryMember callback.
		ImManager.getInstance().queryGroupMembers(groupId);
	}

	
	private void loadGroup() {
		groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
		// If the group is not cached yet, no adapter is created. An item click before
		// queryMember refreshes would then dereference a null memberAdapter.
		if (groupInfo == null) {
			return;
		}
		
		// The adapter is created once and bound to the group and the grid, and later reloads only
		// replace its data.
		if (memberAdapter == null) {
			memberAdapter = new GroupMemberGridAdapter(this, new ArrayList<String>(), new ArrayList<String>());
			memberAdapter.bindGroup(groupInfo);
			memberAdapter.attachGrid(memberGrid);
			memberGrid.setAdapter(memberAdapter);
		}
		// Each reload resets the adapter to the full member list, which drops any search filter in
		// effect.
		memberAdapter.setData(groupInfo.members, groupInfo.owners);
	}
	
	
	private void initView() {
		setContentView(R.layout.app_im_group_more_mem);
		
		memberGrid = (HeaderGridView) findViewById(R.id.im_group_setting_GridView_list);
		memberGrid.setOnScrollListener(new PauseOnScrollListener());
		searchBar = (SearchBar) findViewById(R.id.search_bar);
	}
	
	
	private void setListeners(){
		memberGrid.setOnItemClickListener(this);
		
		groupListener = new SIXmppGroupManagerListener() {
			
			// Name changes and the all-groups query leave this grid unchanged, so these callbacks
			// are empty.
			@Override
			public void updGroupName(String groupId, String name) {
				
			}
			
			@Override
			public void updRoleType(String groupId, String toId,
					SIXmppGroupInfo.RoleType roleType) {
				// Events for other groups are ignored, and the same id check guards the callbacks
				// below.
				if(IMGroupMoreMemActivity.this.groupId.equals(groupId)){
				    handler.sendEmptyMessage(REFRESH_WHAT);
				}
			}
			
			@Override
			public void removeMember(String groupId, String toId) {

				if(IMGroupMoreMemActivity.this.groupId.equals(groupId)){
					handler.sendEmptyMessage(REFRESH_WHAT);
				}
			}
			
			@Override
			public void queryMember(String groupId){
				
				if(IMGroupMoreMemActivity.this.groupId.equals(groupId)){
					// The rows are rebuilt before the refresh is posted, so a search started after
					// that refresh sees the new member list.
					buildMemberRows();
				    handler.sendEmptyMessage(REFRESH_WHAT);
				}
			}
			
			@Override
			public void queryAllGroups() {
				
				
			}
			
			@Override
			public void leaveGroup(String groupId, String toId) {

				// Any leave event for this group closes the screen, whichever member toId names.
				if(IMGroupMoreMemActivity.this.groupId.equals(groupId)){
					finish();
				}
			}
			
			@Override
			public void joinNewGroup(SIXmppGroupInfo groupInfo) {

				// This callback receives a group object, so its groupid field is compared.
				if(IMGroupMoreMemActivity.this.groupId.equals(groupInfo.groupid)){
					handler.sendEmptyMessage(REFRESH_WHAT);
				}
			}
			
			@Override
			public void joinMember(String groupId, ArrayList<String> toIds) {
				if(IMGroupMoreMemActivity.this.groupId.equals(groupId)){
					handler.sendEmptyMessage(REFRESH_WHAT);
				}
			}
		};
		ImManager.getInstance().getGroupManager().addGroupManagerListener(groupListener);
		
		
		searchBar.searchListener = new SearchBar.SearchListener() {
			
			@Override
			public void search() {
				doSearch();
			}
			
			@Override
			public void clear() {
				clearSearch();
			}
		};
	}
	
	private void clearSearch() {
		// Clearing runs the same search, and when the text is empty the task returns all members.
		doSearch();
	}

	
	private void doSearch() {
		// Until loadGroup finds the group there is no adapter, and the search is skipped.
		if (memberAdapter == null) {
			return;
		}
		showProgressDialog(R.string.wait, false);
		String key = searchBar.searchEdit.getText().toString();
		// The flag passed is true when the key is empty.
		memberAdapter.setSearching(TextUtils.isEmpty(key));
		SearchTask task = new SearchTask();
		task.execute(key);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_TV_left:
			finish();
			break;
		}
		// The base class still handles every click after the back-arrow case.
		super.onClick(v);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String value;
		// Only NORMAL mode reacts to taps, and any other mode does nothing.
		switch (memberAdapter.getMode()) {
		case NORMAL:
			Object obj = memberAdapter.getItem(position);
			// Items equal to "add" or "remove" open the invite or delete screens, and any other
			// string is taken as a member id.
			if("add".equals(obj)){
				Intent intent = new Intent(this,
						ContactMsgCenterActivity2.class);
				intent.putExtra("launch", 1);
				intent.putExtra("groupid", groupId);
				startActivity(intent);
			} else if("remove".equals(obj)){
				Intent intent2 = new Intent(this, IMGroupMemDelActivity.class);
				intent2.putExtra("groupId", groupId);
				startActivity(intent2);
			} else if(obj instanceof String){
				value = "" + obj;
				// The id gets a country code before the member screen opens.
				value = ChatMessageUtils2.addCountryCode(value);
				shareHelper.openGroupMember(this, value, groupId);
			}
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While search text is present, back clears it and consumes the key instead of
			// leaving, and a second press goes to the default handling.
			if (!StringUtils2.isBlank(searchBar.searchEdit.getText().toString())) {
				searchBar.searchEdit.setText("");
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
