/*
 * Shows a group chat's members in an indexed, searchable list and returns the tapped member to the
 * caller as an @-mention. onCreate sets up the views and listeners, then starts LoadTask. In the
 * background, LoadTask loads mobile-to-name lookups, the group info and the member mobiles, and
 * turns them into GroupMemberData in groupMembers. onPostExecute hides the spinner and hands that
 * list both to the indexed adapter and to the search fragment. When the screen is opened from a
 * group message, a header row for mentioning everyone is added. A tap on a list row or a header
 * row ends the activity with an AtData result.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.SearchContactFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.AppConstants;
import unnamed.BaseRecyclerAdapter;
import unnamed.ChatMessageUtils2;
import unnamed.GroupInfo;
import unnamed.HeaderFooterAdapter;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.IndexHeaderAdapter;
import unnamed.ItemWrapper;
import unnamed.MemberIndexAdapter;

public class IMGroupMemberListActivity extends FragmentBaseActivity {

    public static final int REQUEST_SELECT_MEMBER = 10000;
    /**
     * Result code used both when a member is picked and when the left title button closes the
     * screen; only the member pick attaches an intent.
     */
    public static final int RESULT_SELECTED = 10001;

    public IndexableLayout indexableLayout;
    public SearchContactFragment searchFragment;
    public ImageView waitProgress;
    public FrameLayout listContainer;
    public SearchBar searchBar;
    public String groupId;
    public GroupInfo groupInfo;
    /**
     * Member mobiles in group order; each load clears or replaces it, and resolveMemberNames
     * builds one entry per element.
     */
    public ArrayList<String> memberMobiles;
    public ArrayList<GroupMemberData> groupMembers = new ArrayList<GroupMemberData>();
    public MemberIndexAdapter adapter;
    public AnimationDrawable loadingAnimation;
    public MemberHelper memberHelper;
    /**
     * Mobile-to-name maps, looked up by member mobile in resolveMemberNames; the enterprise map is
     * checked first.
     */
    public LinkedHashMap<String, String> nameMobileMap;
    public LinkedHashMap<String, String> enterpriseNameMobileMap;
    public LinkedHashMap<String, FriendData> localFriendMap;
    public ContactManager contactManager;
    public IndexHeaderAdapter<GroupMemberData> memberAdapter;
    /**
     * Rows shown under the header index; it holds at most the single "all" entry, and only when
     * the source is a group message.
     */
    public List<GroupMemberData> displayMembers = new ArrayList<>();
    /**
     * Value of the "from" intent extra, or an empty string when absent; "from_group_message"
     * enables the all-members row.
     */
    public String source;

    /**
     * Gives groupMembers to the adapter; once the adapter has wrapped the items, the same list is
     * bound to the search fragment so search covers the same members. The header is refreshed
     * afterwards.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setItemsWithCallback(groupMembers, new BaseRecyclerAdapter.DataCallback<GroupMemberData>() {
                @Override
                public void onDataLoaded(List<ItemWrapper<GroupMemberData>> datas) {
                    searchFragment.bindDatas(groupMembers);
                }
            });
        } else {
            adapter = new MemberIndexAdapter(this);
            indexableLayout.setAdapter(adapter);
            adapter.setItemsWithCallback(groupMembers, new BaseRecyclerAdapter.DataCallback<GroupMemberData>() {
                @Override
                public void onDataLoaded(List<ItemWrapper<GroupMemberData>> datas) {
                    searchFragment.bindDatas(groupMembers);
                }
            });
        }
        refreshMemberList();
    }

    /**
     * The header adapter is built on the first call and only notified on later calls. If the
     * source condition fails, displayMembers stays empty and the header has no rows.
     */
    private synchronized void refreshMemberList() {
        if ("from_group_message".equals(source) && ChatMessageUtils2.containsSelf(groupInfo)) {//在群消息面板添加@功能
            displayMembers.clear();
            GroupMemberData entity = new GroupMemberData();
            // "all" is the sentinel mobile that returnAtData recognises to produce the all-members
            // mention.
            entity.setMobile("all");
            if (memberMobiles == null || memberMobiles.size() == 0) {
                entity.setNick(getResources().getString(R.string.app_im_group_all_members));
            } else {
                // Shows the member count in the label, e.g. 12 mobiles gives the all-members text
                // formatted with 12.
                entity.setNick(getResources().getString(R.string.app_im_group_all_members_with_num, memberMobiles.size()));
            }

            displayMembers.add(entity);

        }
        // 头部索引只添加一次，之后只刷新
        if (memberAdapter == null) {
            // displayMembers is changed in place rather than replaced, so this list object is the
            // one later notifyDataChanged calls refer to.
            memberAdapter = new IndexHeaderAdapter<>(adapter, "☆", null, displayMembers);
            indexableLayout.a(memberAdapter);

            memberAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<GroupMemberData>() {
                @Override
                public void onItemClick(View view, int originalPosition, GroupMemberData contactData) {
                    returnAtData(view, contactData);
                }
            });
        } else {
            memberAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters: initView must run before setValue, which animates waitProgress, and
        // before setListener, which uses adapter and searchBar.
        initContentView();
        initView();
        setValue();
        setListener();
        initSearch();
    }

    public void initContentView() {
        setContentView(R.layout.activity_im_group_member);
    }

    public void initView() {
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        searchFragment = (SearchContactFragment) getSupportFragmentManager().findFragmentById(
                R.id.search_fragment);
        waitProgress = (ImageView) findViewById(R.id.wait_pg);
        listContainer = (FrameLayout) findViewById(R.id.List_FL);
        searchBar = (SearchBar) findViewById(R.id.search_bar);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberIndexAdapter(this);
        indexableLayout.setAdapter(adapter);
        // Member data is read through a helper scoped to the logged-in account's username.
        searchBar.searchEdit.setHint(R.string.at_search_hint);
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance()
                    .getUsername());
        }
        contactManager = ContactManager.instance(MyApplication.getApplicationInstance());

        indexableLayout.setOverlayStyle_MaterialDesign(Color.RED);
        indexableLayout.setCompareMode(1);
    }

    public void setListener() {
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener<GroupMemberData>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, GroupMemberData entity) {
                returnAtData(v, entity);
            }
        });

        // clear hides the search results and resets the query; search shows the results for the
        // current text.
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                if (!searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(searchFragment).commit();
                }
                searchFragment.bindQueryText("");
            }

            @Override
            public void search() {
                String key = searchBar.searchEdit.getText()
                        .toString();
                if (searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(searchFragment).commit();
                }
                searchFragment.bindQueryText(key);
            }
        };
    }

    public void setValue() {
        // Opening normally starts LoadTask with no arguments, so it can use the cached member list
        // for larger groups.
        groupId = getIntent().getStringExtra("groupId");
        if (getIntent().hasExtra("from")) {
            source = getIntent().getStringExtra("from");
        } else {
            source = "";
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        waitProgress.startAnimation(animation);
        new LoadTask().execute();
    }

    private void initSearch() {
        // The search fragment starts hidden, so the full indexed list is what appears first.
        getSupportFragmentManager().beginTransaction().hide(searchFragment)
                .commit();
        searchBar.textChangedListener = new SearchBar.TextChangedListener() {
            @Override
            public void textChanged() {
                String key = searchBar.searchEdit
                        .getText().toString();
                // Whitespace-only text hides the results, but the untrimmed text is still passed
                // to bindQueryText below.
                if (key.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(searchFragment).commit();
                    }
                }
                searchFragment.bindQueryText(key);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // A back press while results are visible only clears the search; a second back press
        // leaves the screen.
        if (!searchFragment.isHidden()) {
            searchBar.searchEdit.setText("");
            getSupportFragmentManager().beginTransaction()
                    .hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The left title button closes with RESULT_SELECTED and no intent, so the caller gets no
        // AtData.
        if (vId == R.id.common_title_TV_left) {
            setResult(RESULT_SELECTED, null);
            finish();
        } else if (vId == R.id.common_title_TV_right) {
            listContainer.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(
                    this, R.anim.rotate);
            waitProgress.startAnimation(animation);
            waitProgress.setVisibility(View.VISIBLE);
            // Any argument forces a server query in doInBackground; only the argument count is
            // checked, not its value.
            new LoadTask().execute("force");
        }
    }

    public class LoadTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {

                Log.debug("Test", System.currentTimeMillis() + "----开始!!!");
                nameMobileMap = memberHelper.findAllNameAndMobile();
                enterpriseNameMobileMap = memberHelper
                        .findAllNameAndMobile(MyApplication.getApplicationInstance()
                                .settingsStore.getEnterpriseId());
                Log.debug("Test", System.currentTimeMillis() + "----查询企业所有人的姓名和手机号完成!!!");
                localFriendMap = contactManager.searchNative("");
                Log.debug("Test", System.currentTimeMillis() + "----查询本地所有人的姓名和手机号完成!!!");
                groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
                Log.debug("Test", System.currentTimeMillis() + "----获取群组信息完成!!!");
                // Forced reloads, unknown groups and groups with 4 or fewer cached members query
                // the server; larger groups use the cached list. For example, 3 cached members
                // trigger a query and 5 do not.
                if (params.length > 0) {
                    loadMemberMobiles(true);
                } else if (groupInfo != null) {
                    if (groupInfo.getAllMembers().size() > 4) {
                        loadMemberMobiles(false);
                    } else {
                        loadMemberMobiles(true);
                    }
                } else {
                    loadMemberMobiles(true);
                }
                resolveMemberNames(nameMobileMap, enterpriseNameMobileMap, localFriendMap);
            } catch (Exception e) {
                Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            //刷新列表
            waitProgress.setVisibility(View.GONE);
            waitProgress.clearAnimation();
            listContainer.setVisibility(View.VISIBLE);
            // An empty result skips the refresh, so the rows from any earlier load stay on screen.
            if (groupMembers != null && groupMembers.size() > 0) {
                refreshAdapter();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

    }

    private void returnAtData(View v, GroupMemberData entity) {
        String memberMobile = entity.getMobile();
        // The label comes from the tapped row's member_name view, not from entity's nick.
        String showName = ((TextView) v
                .findViewById(R.id.member_name))
                .getText().toString();
        AtData at = new AtData();
        at.membermobile = memberMobile;
        // Produces "@" + name + a trailing space, e.g. "@Sales ". The "all" row uses the plain
        // all-members string, without the count shown in the list.
        at.memberName = "@"
                + ("all".equals(memberMobile) ? getResources().getString(R.string.app_im_group_all_members) : showName)
                + " ";
        Intent intent = new Intent();
        intent.putExtra("atData", at);
        setResult(RESULT_SELECTED, intent);
        finish();
    }

    private void resolveMemberNames(LinkedHashMap<String, String> nameMobileMap, LinkedHashMap<String, String> enterpriseNameMobileMap, LinkedHashMap<String, FriendData> localFriendMap) {
        groupMembers.clear();
        for (int i = 0; i < memberMobiles.size(); i++) {
            String mobile = memberMobiles.get(i);
            GroupMemberData entity = new GroupMemberData();
            entity.setMobile(mobile);
            // Name precedence is enterprise directory, then the personal name map, then the local
            // friend's contactName, then the raw mobile. A mobile found in none of them is shown
            // as itself.
            String showName = enterpriseNameMobileMap.get(mobile);
            if (TextUtils.isEmpty(showName)) {
                showName = nameMobileMap.get(mobile);
                if (TextUtils.isEmpty(showName)) {
                    //如果联系人不是企业通讯录成员也不是系统通讯录成员，应该显示对方的备注
                    FriendData friendData = localFriendMap.get(mobile);
                    if (friendData != null) {
                        showName = friendData.contactName;
                    } else {
                        showName = mobile;
                    }
                }
            }
            entity.setNick(showName);
            groupMembers.add(entity);
        }
        Log.debug("Test", System.currentTimeMillis() + "----从所有人员信息里获取当前成员的姓名完成!!!");
    }

    public void loadMemberMobiles(boolean accurate) {
        // The old list is cleared before being replaced.
        if (memberMobiles != null) {
            memberMobiles.clear();
        }
        if (accurate) {
            // When accurate, the members are queried through the IM client first; groupInfo is
            // fetched again only if it is still null.
            ImManager.getInstance().getClient()
                    .chatroom_members_query(groupId);
            Log.debug("Test", System.currentTimeMillis() + "----通过接口查询圈子成员完成!!!");
            if (groupInfo == null) {
                groupInfo = ImDataManager.getInstance().getGroupInfo(groupId);
            }
            memberMobiles = groupInfo != null ? groupInfo
                    .getAllMembers() : new ArrayList<String>();
            Log.debug("Test", System.currentTimeMillis() + "----获取群组成员手机号完成!!!");
        } else {
            // Requires a non-null groupInfo; doInBackground takes this path only after checking
            // that.
            memberMobiles = groupInfo
                    .getAllMembers();
            Log.debug("Test", System.currentTimeMillis() + "----获取群组成员手机号完成!!!");
        }
    }

}
