/*
 * Lets the user pick recipients from a group chat's members in an indexed, searchable list and
 * returns the picks. onCreate reads the group id and an already-selected map from the intent.
 * MemberLoadTask then builds the member list off the main thread, and onPostExecute hands it to
 * the adapter, whose callback passes the same list to the search fragment. The selectedMembers map
 * is given to both the adapter and the search fragment, and both report changes through a
 * RefreshCallback that redraws the title count. Confirming returns the map under the "selected"
 * extra with RESULT_OK, while the title's back button returns RESULT_CANCELED.
 */
package com.ralreno.oncon.app.luckypacket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.BaseRecyclerAdapter;
import unnamed.GroupInfo;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.MemberAdapter;
import unnamed.PinyinUtil;

/**
 * 群组中的群成员列表
 */
public class GroupMemberListActivity extends FragmentBaseActivity {
    private TitleView titleView = null;
    private IndexableLayout indexableLayout;
    /**
     * Rebuilt by buildMembers on each load and passed to the search fragment through the adapter
     * callback.
     */
    private ArrayList<GroupMemberData> members = new ArrayList<>();
    private MemberAdapter memberAdapter;

    private ImageView waitImage = null;
    private FrameLayout listContainer = null;
    private SearchGroupMemberListFragment searchFragment = null;
    //选中的联系人
    private HashMap<String, GroupMemberData> selectedMembers = new HashMap<String, GroupMemberData>();
    //群号
    String groupId = "";
    //成员信息
    private GroupInfo groupInfo;
    //成员手机号
    private ArrayList<String> mobiles = new ArrayList<>();

    /**
     * Together with the two maps below, maps a mobile number to a name or contact; buildMembers
     * consults them in a fixed order.
     */
    private LinkedHashMap<String, String> nameByMobile;
    private LinkedHashMap<String, String> accountNameByMobile;
    private LinkedHashMap<String, FriendData> friendByMobile;
    //联系人
    private ContactManager contactManager;
    //成员数据库
    private MemberHelper memberHelper = null;

    private SearchBar searchBar = null;
    /**
     * Shown as the denominator of the title count and given to the adapter as its limit.
     */
    private int maxSelect = 20;

    /**
     * Fills members off the main thread; with isQueryServer true it first asks the server for the
     * current members of groupId. onCreate starts it with false, so only locally stored data is
     * read.
     */
    public class MemberLoadTask extends AsyncTask<String, Integer, String> {
        public boolean isQueryServer = false;

        public MemberLoadTask(boolean isQueryServer) {
            this.isQueryServer = isQueryServer;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                if (isQueryServer) {
                    // 从服务器查询最新的群成员
                    ImManager.getInstance().getClient()
                            .chatroom_members_query(groupId);
                }

                // 查找所有成员手机号
                mobiles = groupInfo.getAllMembers();
                // 查找所有已保存到数据库的群成员的姓名
                nameByMobile = memberHelper.findAllNameAndMobile();

                // 查找所有帐号联系人的姓名
                accountNameByMobile = memberHelper
                        .findAllNameAndMobile(MyApplication.getApplicationInstance().settingsStore
                                .getEnterpriseCode());
                Log.e("Test", System.currentTimeMillis()
                        + "----查询企业所有人的姓名和手机号完成!!!");

                // 查找所有好友
                friendByMobile = contactManager
                        .searchNative("");

                // Runs on the background thread and writes members directly; the list only reaches
                // the adapter afterwards, in onPostExecute.
                buildMembers(nameByMobile, accountNameByMobile,
                        friendByMobile);
            } catch (Exception e) {
                // Any exception stops the remaining lookups and is logged, so onPostExecute still
                // runs with whatever members holds.
                Log.e(e);
            }

            return "";
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();

            // When nothing was loaded the adapter keeps its current items.
            if (members != null && members.size() > 0) {
                refreshAdapter();
            }

        }
    }

    private void refreshAdapter() {
        //已有adapter则直接更新
        if (memberAdapter != null) {
            // Once the adapter has taken the list, the callback pushes the same list into the
            // search fragment, so both views show identical data.
            memberAdapter.setItemsWithCallback(members, new BaseRecyclerAdapter.DataSetCallback<GroupMemberData>() {
                @Override
                public void dataSetChanged(ArrayList<GroupMemberData> items) {
                    searchFragment.bindDatas(members);
                }

            });
        } else {

            //没有adapter,重新初始化
            memberAdapter = new MemberAdapter(this);
            memberAdapter.selectedMembers = selectedMembers;
            indexableLayout.setAdapter(memberAdapter);
            memberAdapter.setItemsWithCallback(members, new BaseRecyclerAdapter.DataSetCallback<GroupMemberData>() {
                @Override
                public void dataSetChanged(ArrayList<GroupMemberData> items) {
                    searchFragment.bindDatas(members);
                }
            });

        }
    }

    /**
     * Used by the adapter and the search fragment to tell the activity that the selection changed.
     */
    public interface RefreshCallback {
        public void run();
    }

    /**
     * For example, with 3 members selected the title reads (3/20).
     */
    private void updateTitleCount() {
        titleView
                .setRightValue("(" + selectedMembers.size() + "/"
                        + maxSelect + ")");
        titleView.rightTextView.setTextColor(Color.WHITE);
    }

    public void initContentView() {
        setContentView(R.layout.app_luckypacket_member_list);
    }

    public void initView() {
        RefreshCallback d = new RefreshCallback() {

            @Override
            public void run() {
                updateTitleCount();
            }
        };
        titleView = (TitleView) findViewById(R.id.title);

        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        searchFragment = (SearchGroupMemberListFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        searchFragment.refreshCallback = d;
        waitImage = (ImageView) findViewById(R.id.wait_pg);
        listContainer = (FrameLayout) findViewById(R.id.List_FL);

        searchBar = (SearchBar) findViewById(R.id.search_bar);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the limit, the title callback and the selection map here, before
        // setValue fills that map from the intent.
        memberAdapter = new MemberAdapter(this);
        memberAdapter.maxCount = maxSelect;
        memberAdapter.refreshCallback = d;
        memberAdapter.selectedMembers = selectedMembers;
        indexableLayout.setAdapter(memberAdapter);

        searchBar.searchEdit.setHint(R.string.at_search_hint);
        // Created for the logged-in account, so the load task's lookups read that account's member
        // data.
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance()
                    .getUsername());
        }

        indexableLayout.setOverlayStyle_MaterialDesign(0xffff0000);

        indexableLayout.setCompareMode(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        contactManager = ContactManager.instance(MyApplication
                .getApplicationInstance());
        // initView has to run before setValue, setListener and initSearch, because they use the
        // views, fragment and adapter it looks up.
        initView();
        setValue();
        setListener();
        initSearch();
        // The dialog is dismissed in MemberLoadTask.onPostExecute.
        showProgressDialog(R.string.wait, true);
        new MemberLoadTask(false).execute(new String[0]);

    }

    public void setListener() {
        memberAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener<GroupMemberData>() {

            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, GroupMemberData entity) {

            }

        });

        searchBar.searchListener = new SearchBar.SearchBarCallback() {

            @Override
            public void search() {
                // Shows the search fragment if it is hidden and passes it the current query text.
                String query = searchBar.searchEdit.getText().toString();
                if (searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                }
                searchFragment.bindQueryText(query);
            }

            @Override
            public void clear() {
                // Clearing hides the search results, resets the fragment's query and refreshes the
                // main adapter.
                if (!searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                }
                searchFragment.bindQueryText("");
                memberAdapter.refresh();
            }
        };

    }

    private void initSearch() {
        // The search fragment starts hidden and is only shown once the query has non-blank text.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();

        searchBar.textChangeListener = new SearchBar.TextChangeListener() {

            @Override
            public void textChanged() {
                String query = searchBar.searchEdit.getText().toString();
                // Whitespace-only text such as "  " counts as empty and hides the fragment, yet
                // the raw text is still bound to it below.
                if (query.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                    }
                }

                searchFragment.bindQueryText(query);
            }
        };

    }

    public void setValue() {

        Animation circleAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate);
        waitImage.startAnimation(circleAnimation);
        waitImage.setVisibility(View.GONE);
        waitImage.clearAnimation();

        Intent intent = getIntent();
        // The group id comes from the "data" extra and selects the GroupInfo whose member mobiles
        // the load task reads.
        groupId = intent.getStringExtra("data");
        groupInfo = ImDataManager.getInstance()
                .getGroupInfo(groupId);

        listContainer.setVisibility(View.VISIBLE);

        // On first creation members is still empty here, because the load task is only started
        // after setValue, so this refresh is skipped.
        if (members != null && members.size() > 0) {
            refreshAdapter();
        }

        selectedMembers.clear();
        // Requires a "selected" map extra; its entries replace the current contents, so the
        // caller's earlier picks start selected.
        selectedMembers.putAll((HashMap<String, GroupMemberData>) intent.getSerializableExtra("selected"));

        searchFragment.setSelectedMembers(selectedMembers);

        updateTitleCount();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        } else if (i == R.id.common_title_TV_right) {
            // Confirming needs between 1 and 20 picks; outside that range a toast is shown and the
            // screen stays open.
            if (selectedMembers.size() == 0) {
                toastToMessage(R.string.please_choose_contacts);
            } else if (selectedMembers.size() > 20) {
                toastToMessage(R.string.no_more_than_20_receivers_selected);
            } else {
                Intent intent = new Intent();
                // Returned under the same key the caller used to pass in the initial selection.
                intent.putExtra("selected", selectedMembers);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While search results are shown, back clears the query, hides the fragment and refreshes
        // the main list instead of leaving.
        if (!searchFragment.isHidden()) {
            searchBar.searchEdit.setText("");
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
            memberAdapter.refresh();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 填充群成员列表的数据源
     */
    private void buildMembers(
                              LinkedHashMap<String, String> nameByMobile,
                              LinkedHashMap<String, String> accountNameByMobile,
                              LinkedHashMap<String, FriendData> friendByMobile) {
        // Starts from an empty list so a repeated load does not duplicate members.
        members.clear();
        for (int i = 0; i < mobiles.size(); i++) {
            String mobile = mobiles.get(i);
            GroupMemberData member = new GroupMemberData();
            member.setMobile(mobile);
            // The name comes from the first non-empty source in this order: enterprise account
            // contacts, saved group members, then the phone's contacts. For example, a number
            // missing from the first two but stored as a phone contact shows that contact's name.
            String nick = accountNameByMobile
                    .get(mobile);
            if (TextUtils.isEmpty(nick)) {
                nick = nameByMobile.get(mobile);
                if (TextUtils.isEmpty(nick)) {
                    // 查询在手机通讯录的姓名，查不到则显示手机号
                    FriendData data = friendByMobile
                            .get(mobile);
                    if (data != null) {
                        nick = data.contactName;
                    } else {
                        nick = mobile;
                    }
                }
            }
            member.setNick(nick);

            // Builds one pinyin entry per character of the name, so a three-character name gives a
            // three-element array. If this fails, for instance on a null name, the error is
            // logged, setPinyins is skipped and the member is still added.
            try {
                int length = nick.length();
                String[] pinyins = new String[length];
                for (int j = 0; j < length; j++) {
                    pinyins[j] = PinyinUtil.getPinyin(nick.substring(j, j + 1));
                }
                member.setPinyins(pinyins);
            } catch(Throwable e) {
                Log.e(e);
            }

            members.add(member);
        }
    }
}
