/*
 * Lists the user's contact groups and either opens a group's message list or, when started with
 * "FromJS", lets several groups be checked and returned to a static JS callback. onCreate reads
 * that flag, then sets up views, data and listeners in that order. The activity is itself a
 * group-manager listener: joins and leaves edit the shared groups list on the UI thread, and other
 * events post WHAT_REFRESH to ListHandler, which redraws the adapter. In JS mode the right title
 * button builds {"status":"1","list":[...]} from selectedGroups and passes it to callback.dealed.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.js.handler.JSHandlerListener;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;
import unnamed.GroupController;
import unnamed.GroupListAdapter;
import unnamed.ImManager;
import unnamed.SkinManager;

public class IMGroupListActivity extends BaseActivity implements
        SIXmppGroupManagerListener, AdapterView.OnItemClickListener {

    /**
     * Static so that start2 can store it before the activity exists; every instance reads whatever
     * start2 set last.
     */
    public static JSHandlerListener callback;   // js回调函数时的回调类
    public ListView listView;
    public GroupListAdapter adapter;

    /**
     * This same list instance is handed to GroupListAdapter, so edits to it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<SIXmppGroupInfo> groups;
    public TitleView titleView;

    public static final int WHAT_REFRESH = 1;
    public boolean fromJs = false; // 是否是js时调用
    /**
     * Maps group id to group name. It is created only in JS mode and stays null otherwise.
     */
    public HashMap<String, String> selectedGroups; // 为js选中返回

    public void initContentView() {
        setContentView(R.layout.app_im_group_list);
    }

    public void initViews() {
        this.listView = (ListView) findViewById(R.id.im_group_list_LV);
        // Only in JS mode is the right title icon replaced with the finish icon.
        if (fromJs) {
            titleView = (TitleView) findViewById(R.id.im_group_list_title);
            titleView.getRightView().setBackground(SkinManager.getInstance().getDrawable(R.drawable.ic_finish));
        }
    }

    public void setValues() {
        if (fromJs) {
            selectedGroups = new HashMap<>();
        }
        // An existing list is cleared and refilled rather than replaced, so the adapter keeps
        // pointing at it.
        if (this.groups == null) {
            this.groups = new ArrayList<SIXmppGroupInfo>();
        } else {
            this.groups.clear();
        }
        this.groups.addAll(unnamed.ImDataManager.getInstance().getContactGroups());
        // The adapter is created once; in both branches JS mode turns the checkboxes on.
        if (this.adapter == null) {
            this.adapter = new GroupListAdapter(this, this.groups);
            if (fromJs) {
                adapter.showCheckbox = true;
            }
            this.listView.setAdapter(this.adapter);
        } else {
            if (fromJs) {
                adapter.showCheckbox = true;
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setListeners() {
        // Registered here and removed in onDestroy.
        ImManager.getInstance().getGroupManager().addGroupManagerListener(this);
        this.listView.setOnItemClickListener(this);
        if (fromJs) {
            GroupListAdapter.CheckedListener listener = new GroupListAdapter.CheckedListener() {
                @Override
                public void onCheckChanged(int position, boolean isCheck) {
                    // Checking adds id → name once, and duplicate checks are ignored by the key
                    // test; unchecking removes the entry. The position indexes adapter.groups.
                    if (selectedGroups != null) {
                        if (isCheck) {
                            if (!selectedGroups.containsKey(adapter.groups.get(position).groupid)) {
                                selectedGroups.put(adapter.groups.get(position).groupid, adapter.groups.get(position).name);
                            }
                        } else {
                            if (selectedGroups.containsKey(adapter.groups.get(position).groupid)) {
                                selectedGroups.remove(adapter.groups.get(position).groupid);
                            }
                        }
                    }
                }
            };
            this.adapter.checkListener = listener;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.trackPage(AppConstants.groupListPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews and setValues, because both branch on fromJs.
        this.fromJs = getIntent().getBooleanExtra("FromJS", false);
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void updGroupName(String groupid, String groupname) {
        // A rename only asks for a repaint of the current items; the groups list is not reloaded.
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void updRoleType(String groupid, String jid, SIXmppGroupInfo.RoleType roletype) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImManager.getInstance().getGroupManager().removeGroupManagerListener(this);
    }

    @Override
    public void joinNewGroup(final SIXmppGroupInfo group) {
        // Group changes arrive on the IM threads; the adapter's list is only changed on the UI
        // thread, and the refresh posted below runs after this change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A join for an id already in the list is ignored, so repeated join events add
                    // no duplicate rows. Any exception in the scan is swallowed.
                    boolean isGroupExit = false;
                    for (SIXmppGroupInfo existGroup : groups) {
                        if (group.groupid.equals(existGroup.groupid)) {
                            isGroupExit = true;
                            break;
                        }
                    }
                    if (!isGroupExit) {
                        groups.add(group);
                    }
                } catch (Exception e) {

                }
            }
        });
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void leaveGroup(final String groupid, String jid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes the first group with a matching id; an unknown id leaves the list
                    // unchanged.
                    SIXmppGroupInfo target = null;
                    for (SIXmppGroupInfo group : groups) {
                        if (groupid.equals(group.groupid)) {
                            target = group;
                            break;
                        }
                    }

                    if (target != null) {
                        groups.remove(target);
                    }
                } catch (Exception e) {
                }
            }
        });
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void queryAllGroups() {
    }

    @Override
    public void joinMember(String groupId, ArrayList<String> memids) {
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void queryMember(String groupid) {
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void removeMember(String groupId, String memberId) {
        handler.obtainMessage(WHAT_REFRESH).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Going back in JS mode calls the callback with null before closing, so the caller
                // learns that nothing was chosen.
                if (fromJs) {
                    if (callback != null) {
                        callback.dealed(null);
                    }
                    finish();
                } else {
                    AnalyticsAgent.trackEvent(this.getApplicationContext(), AppConstants.groupListBack, null, null);
                    finish();
                }
                break;
            case R.id.common_title_TV_right:
                if (fromJs) {
                    // If nothing is selected and a callback is set, only a toast is shown and the
                    // callback is skipped; the page still closes at the finish below.
                    if (selectedGroups.size() == 0 && callback != null) {
                        toastToMessage(R.string.select_one_above);
                    } else {
                        // Each selected entry becomes {"groupid": id, "groupname": name}, in
                        // HashMap iteration order rather than list order.
                        JSONArray array = new JSONArray();
                        for (Map.Entry<String, String> entry : selectedGroups.entrySet()) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("groupid", entry.getKey());
                                object.put("groupname", entry.getValue());
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        JSONObject object = new JSONObject();
                        try {
                            object.put("status", "1");
                            object.put("list", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            IMGroupListActivity.callback.dealed(object);
                        }
                    }
                    finish();
                } else {
                    AnalyticsAgent.trackEvent(this.getApplicationContext(), AppConstants.groupListCreate, null, null);
                    // Outside JS mode the right button opens group creation instead.
                    startActivity(GroupController.createGroupIntent(this));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes groups, and the group id is passed under "data".
        Intent intent = new Intent(this, IMGroupMessageListActivity.class);
        intent.putExtra("data", groups.get(position).groupid);
        startActivity(intent);
    }

    /**
     * Static with a WeakReference, so queued refreshes do not keep the activity alive.
     */
    public static class ListHandler extends Handler {

        public WeakReference<IMGroupListActivity> activityRef;

        public ListHandler(IMGroupListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IMGroupListActivity activity = activityRef.get();
            if (msg.what == WHAT_REFRESH) {
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Built in the field initializer, before onCreate registers the listener, so group events
     * never find handler unset.
     */
    public ListHandler handler = new ListHandler(this);

    /**
     * @param callback 选好后在这个 callback 传回数据
     */
    public static void start2(Context context, boolean fromJS, JSHandlerListener callback) {
        // The callback is stored before the activity starts, so the new instance reads it from the
        // static field.
        IMGroupListActivity.callback = callback;
        Intent intent = new Intent(context, IMGroupListActivity.class);
        intent.putExtra("FromJS", fromJS);
        context.startActivity(intent);
    }
}
