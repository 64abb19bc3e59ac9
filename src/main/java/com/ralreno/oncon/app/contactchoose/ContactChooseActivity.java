/*
 * Lets the user pick contacts from phone contacts, from an organisation's department tree or from
 * a search, and returns the chosen numbers to the caller. The numbers arrive in the "members"
 * intent extra, collect in selectedListView, and go back under the same key when OK is tapped. The
 * mode field records which screen is showing, and goBack, the search bar and the title button all
 * branch on it. Department browsing caches each level's rows in levelDepts and levelDeptIds, keyed
 * by the level number as a string, so back navigation can redisplay a parent level. Adding and
 * removing selections is routed through messageHandler, so those changes run on the main thread in
 * queue order.
 */
package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CategoryAdapter;
import unnamed.DepartmentAdapter;
import unnamed.MemberListAdapter;
import unnamed.OrgHeaderItem;
import unnamed.PhoneContactAdapter;
import unnamed.SectionAdapter;
import unnamed.StringUtils2;

/**
 * Serves as the item-click listener for both the organisation list and the department list,
 * telling them apart by list id, and as the letter-index listener for the phone-contact list.
 */
public class ContactChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        MyLetterListView.OnTouchingLetterChangedListener {

    /**
     * View holder kept in each header view's tag, so a recycled header view reuses its TextView
     * instead of looking it up again.
     */
    private static class CategoryHolder {
        public TextView bigCategory;
    }

    public SearchBar searchBar;

    public TitleView contactTitle;

    public LinearLayout orgLayout;

    public ListView orgListView;

    // 部门层级部分
    public LinearLayout enterpriseLayout; // 我的企业联系人

    public ListView depListView; // 部门list

    public LinearLayout searchLayout; // 联系人搜索

    // 手机联系人部分
    public PerContactListView contactListView;// 联系人ListView视图

    public MyLetterListView letterListView;// 字母索引

    public TextView overlayView;// 放大的字母视图

    public ChooserSelectedListView selectedListView;// 选中的联系人列表

    public OrgHelper orgHelper;

    public DepartmentHelper departmentHelper;

    public MemberHelper memberHelper;

    public ListView searchListView;

    public MemberListAdapter memberAdapter; // 成员适配器

    /**
     * Raw list that can hold MemberData from the organisation search alongside FriendData from the
     * phone search; consumers tell them apart with instanceof.
     */
    public ArrayList searchMembers; // 搜索到的成员

    public ArrayList<Orgnization> orgs; // 组织列表

    /**
     * Screens the picker can show. GLOBAL is the top list, MYCOMPANY the department tree, EMPLOYEE
     * a member list opened from the tree, NOZSDEMP a member list for a company with no
     * sub-departments, and PHONECONTACT the phone list. SEARCH marks results reached through
     * doSearch.
     */
    public enum ChooseMode {
        GLOBAL, PHONECONTACT, MYCOMPANY, SEARCH, PHONESERACH, EMPLOYEE, NOZSDEMP
    }

    public DepartmentAdapter departmentAdapter; // 部门适配器

    /**
     * Full cached row list for the current level, including any leading "zs" row; depItems below
     * is what the adapter actually shows.
     */
    public ArrayList<DepartmentData> currentDeps = new ArrayList<DepartmentData>(); // 同一级的部门

    /**
     * Rows handed to departmentAdapter. This equals currentDeps, or currentDeps without its first
     * entry when hasZsHeader is true.
     */
    public ArrayList<DepartmentData> depItems = new ArrayList<DepartmentData>();

    public ArrayList<MemberData> currentMembers;

    public RelativeLayout phoneContactLayout; // 手机联系人

    public List<FriendData> friends; // 手机联系人列表

    /**
     * Numbers that were already selected when the screen opened; initViews adds each one to
     * selectedListView.
     */
    public ArrayList<String> initialMembers; // 已选联系人号码集合

    public PhoneContactAdapter phoneContactAdapter; // 手机联系人适配器

    public int selectedCount;

    // 点击部门时查到的子部门
    public ArrayList<DepartmentData> parentDeps;

    // 当前部门的子部门
    public ArrayList<DepartmentData> childDeps;

    // 保存各个层级部门的组织信息
    public HashMap<String, ArrayList<DepartmentData>> levelDepts = new HashMap<String, ArrayList<DepartmentData>>();

    // 保存各个层级部门的ID
    public HashMap<String, String> levelDeptIds = new HashMap<String, String>();

    /**
     * Starts at 0 for a company's root departments, goes up by one per department tapped and down
     * by one per goBack.
     */
    public int level; // 部门、员工层级数
    public String currentDeptId; // 当前部门id
    /**
     * When true, showDepartment queries childDeps and deptMembers itself. onItemClick sets it
     * false because it has already loaded both for the tapped department. showDepartment sets it
     * back to true each time it displays a level.
     */
    public boolean needReload;
    /**
     * When false, showDepartment skips rebuilding the level's row list and shows whatever
     * levelDepts already holds for the current level, which is how goBack redisplays a parent.
     */
    public boolean showZsItem;

    /**
     * True when the displayed list omits the first cached entry, so onItemClick adds one to the
     * tapped position before indexing levelDepts.
     */
    public boolean hasZsHeader;
    public ArrayList extraList = new ArrayList();

    /**
     * Synthetic row named "zs" that stands for the current department's direct members. Its count
     * is the number of those members.
     */
    public DepartmentData zsItem;
    public ArrayList<DepartmentData> zsDeps;
    /**
     * Direct members of currentDeptId, or null when the department has none.
     */
    public ArrayList<MemberData> deptMembers;

    public static final String LAUNCH_KEY = "launch";

    public String keyword = "";

    public static final int MAX_ITEMS = 15;

    /**
     * Message 0 restores depItems into the department adapter. showDepartment first blanks the
     * adapter and then sends this message after a 50 ms delay.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                departmentAdapter.setList(depItems);
                departmentAdapter.notifyDataSetChanged();
            }
        };
    };

    public ChooseMode mode = ChooseMode.GLOBAL;

    public ChooseMode previousMode = ChooseMode.GLOBAL;// 上一个mode

    public static final int MSG_ADD_FRIEND = 3003;

    public static final int MSG_ADD_NUMBER_FRIEND = 3004;

    public static final int MSG_SET_ADAPTER = 3008;

    public static final int MSG_ADD_MEMBER = 3009;

    public static final int MSG_ADD_NUMBER_MEMBER = 3010;

    public static final int MSG_SHOW_SELECT_ALL = 3027;

    public static final int MSG_SHOW_CANCEL_ALL = 3028;
    
    public static final int MSG_DISMISS_PROGRESS = 9999;

    /**
     * Handles selection changes, the title-button label, and dismissing the progress dialog. It
     * also runs overlayHider. Messages are processed in the order they were sent.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stays empty when msg.obj is neither FriendData nor MemberData, so the selected list
            // receives an empty number for such objects.
            String mobile = "";
            switch (msg.what) {
            case MSG_ADD_FRIEND:
                if (msg.obj instanceof FriendData) {
                    mobile = ((FriendData) msg.obj).mobile;
                } else if (msg.obj instanceof MemberData) {
                    mobile = ((MemberData) msg.obj).mobile;
                }
                // Unlike MSG_ADD_MEMBER, this path has no size check and refreshes the
                // phone-contact adapter.
                selectedListView
                        .addMember(mobile, msg.obj, phoneContactAdapter);
                break;
            case MSG_ADD_NUMBER_FRIEND:
                mobile = (String) msg.obj;
                selectedListView
                        .removeMember(mobile, phoneContactAdapter);
                break;
            case MSG_ADD_MEMBER:
                if (msg.obj instanceof FriendData) {
                    mobile = ((FriendData) msg.obj).mobile;
                } else if (msg.obj instanceof MemberData) {
                    mobile = ((MemberData) msg.obj).mobile;
                }
                // Caps additions at 20. With 19 selected, the add goes through; once
                // getMemberCount returns 20, each further add shows the limit toast instead.
                if (selectedListView.getMemberCount() < 20) {
                    selectedListView
                            .addMember(mobile, msg.obj, memberAdapter);
                } else {
                    toastToMessage(R.string.message_limit_people);
                }
                break;
            case MSG_ADD_NUMBER_MEMBER:
                mobile = (String) msg.obj;
                selectedListView
                        .removeMember(mobile, memberAdapter);
                break;
            // Sent by the phone-contact loading thread once the adapter is built, so that
            // attaching the adapter and dismissing the dialog happen on the main thread.
            case MSG_SET_ADAPTER:
                contactListView.setAdapter(phoneContactAdapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            case MSG_SHOW_SELECT_ALL:
                contactTitle.setRightText(true,
                        getResources().getString(R.string.all_chooser_contact));
                break;

            case MSG_SHOW_CANCEL_ALL:
                contactTitle.setRightText(true,
                        getResources().getString(
                                R.string.cancal_chooser_contact));
                break;
						case MSG_DISMISS_PROGRESS:
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							break;
            }
        }

    };

    /**
     * Both search-bar callbacks act on mode. A repeated search first restores previousMode, so it
     * runs against the screen the first search started from rather than against SEARCH.
     */
    private void initSearchBar() {
        searchListView = (ListView) findViewById(R.id.search_lv);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                if (ChooseMode.SEARCH == mode) {
                    mode = previousMode;
                }
                doSearch();
            }

            @Override
            public void clear() {
                // Clearing the text on the top list leaves the view as it is; on any other screen,
                // clearing acts like the back key.
                if (mode == ChooseMode.GLOBAL) {

                } else {
                    goBack();
                }
            }
        };

    }

    public void setListeners() {
        depListView.setOnItemClickListener(this);
        orgListView.setOnItemClickListener(this);
    }

    /**
     * Normalises the typed word, then acts by mode. GLOBAL merges organisation members and phone
     * contacts into one result list, while PHONECONTACT filters the phone list in place. Other
     * modes run no query but still change mode below.
     */
    private void doSearch() {
        String searchWord = searchBar.searchEdit.getText().toString();
        searchWord = StringUtils2.normalize(searchWord);
        switch (mode) {
        case GLOBAL:
            if (!StringUtils2.isEmpty(searchWord)) {
                // A new MemberHelper is created here for the current username, instead of reusing
                // the memberHelper field.
                searchMembers = new MemberHelper(AccountData.getInstance()
                        .getUsername()).search(searchWord);
                List<FriendData> searchFriends = searchFriends(searchWord);
                // A null result becomes an empty list, so the phone matches can still be appended
                // to it.
                if (searchMembers == null) {
                    searchMembers = new ArrayList();
                }
                if (searchFriends != null && searchFriends.size() > 0) {
                    searchMembers.addAll(searchFriends);
                }
                if (searchMembers != null && searchMembers.size() > 0) {
                    memberAdapter = new MemberListAdapter(
                            getApplicationContext(), searchMembers,
                            messageHandler);
                    memberAdapter.setSelectedMembers(selectedListView
                            .getMembers());
                    searchListView.setAdapter(memberAdapter);
                    AppConfig.memberListFlag = 1;
                    contactTitle.setRightImgVisible(true);
                    // The results replace the top list: searchLayout is shown and orgLayout
                    // hidden, and goBack from SEARCH reverses this.
                    searchLayout.setVisibility(View.VISIBLE);
                    orgLayout.setVisibility(View.GONE);
                } else {
                    toastToMessage(R.string.no_search_data);
                }
            } else {
                toastToMessage(R.string.no_search_word);
            }
            break;
        // Here the phone adapter's list is replaced with the matches and no new adapter is
        // created, so onTouchingLetterChanged keeps using the same adapter.
        case PHONECONTACT:
            phoneContactAdapter.setList(searchFriends(searchWord));
            phoneContactAdapter.notifyDataSetChanged();
            break;
        }

        // Runs even after the empty-word or no-result toast, so the screen is in SEARCH mode
        // afterwards and back returns to the global view.
        previousMode = mode;
        mode = ChooseMode.SEARCH;

    }

    /**
     * Unlike showGlobalView, this also sets level back to 0, but it leaves the title and the
     * cached level maps unchanged.
     */
    public void resetToGlobal() {
        mode = ChooseMode.GLOBAL;
        orgLayout.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        level = 0;
    }

    // 页面初始化过程中，有数据缓存在list中，退出页面后清楚缓存
    public void clearCaches() {
        // Lists are emptied in place, not set to null. The null checks are needed because several
        // of these fields are only assigned once a company or department is opened.
        if (levelDepts != null) {
            levelDepts.clear();
        }
        if (levelDeptIds != null) {
            levelDeptIds.clear();
        }
        if (childDeps != null) {
            childDeps.clear();
        }
        if (parentDeps != null) {
            parentDeps.clear();
        }
        if (extraList != null) {
            extraList.clear();
        }
        if (zsDeps != null) {
            zsDeps.clear();
        }
        if (deptMembers != null) {
            deptMembers.clear();
        }
        if (currentMembers != null) {
            currentMembers.clear();
        }
    }

    // 获取选中的联系人列表
    public void loadInitialMembers() {
        // The same "members" key is used for the result put together in initViews, so a caller can
        // pass the previous result straight back in.
        if (getIntent().hasExtra("members")) {
            initialMembers = (ArrayList) getIntent().getSerializableExtra(
                    "members");
        } else {
            initialMembers = new ArrayList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, which reads initialMembers to pre-fill the selected list.
        loadInitialMembers();

        setContentView(R.layout.app_contact_choose);

        initSearchBar();
        initViews();
        // setValues attaches the section adapter to orgListView, so it must follow initViews,
        // which looks that view up.
        setValues();
        setListeners();
        // The letter overlay is created last. It lives in its own window and is removed again in
        // onDestroy.
        createOverlay();

    }

    /**
     * Hides the enlarged letter. onTouchingLetterChanged posts it on messageHandler 1.5 s after
     * the latest letter touch.
     */
    public class OverlayHider implements Runnable {
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    public OverlayHider overlayHider;

    /**
     * Adds the enlarged-letter TextView to the window manager as a separate window that starts
     * hidden, so it can float above the lists.
     */
    public void createOverlay() {
        overlayHider = new OverlayHider();
        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = (TextView) inflater.inflate(R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        // The not-focusable and not-touchable flags let key events and touches go to the activity
        // window underneath, so the overlay never blocks the letter bar or the lists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, lp);
    }

    /**
     * Each helper is scoped to the logged-in username and is created only once; later calls keep
     * the existing instances.
     */
    public void initHelpers() {
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        if (departmentHelper == null) {
            departmentHelper = new DepartmentHelper(AccountData.getInstance()
                    .getUsername());
        }
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance()
                    .getUsername());
        }
    }

    /**
     * Shows the top list and search bar and restores the default title. Callers hide whatever
     * layout was showing before.
     */
    public void showGlobalView() {
        searchBar.setVisibility(View.VISIBLE);
        orgLayout.setVisibility(View.VISIBLE);
        mode = ChooseMode.GLOBAL;
        contactTitle.setTitle(getString(R.string.chooser_contact_title));
    }

    public void initViews() {
        contactTitle = (TitleView) findViewById(R.id.contact_title);
        contactTitle.setRightImgVisible(false);
        orgLayout = (LinearLayout) findViewById(R.id.orgLayout);
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setCacheColorHint(0);
        initHelpers();
        // 部门层级部分
        enterpriseLayout = (LinearLayout) findViewById(R.id.enterpriseLayout);
        depListView = (ListView) findViewById(R.id.dep_listview);

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

        // 手机联系人部分
        phoneContactLayout = (RelativeLayout) findViewById(R.id.phoneContactLayout);
        contactListView = (PerContactListView) findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
        letterListView.setOnTouchingLetterChangedListener(this);
        selectedListView = (ChooserSelectedListView) findViewById(R.id.im_contactchooser_selectedlist);
        // OK returns the numbers currently in the selected list and closes the picker. This is the
        // only place RESULT_OK is set.
        selectedListView.getmOKButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> members = selectedListView
                                .getMemberNumber();
                        setResult(RESULT_OK, new Intent().putExtra("members",
                                members));
                        finish();

                    }
                });
        // Each preselected number is wrapped in a MemberData that carries only its mobile number.
        if (initialMembers != null && initialMembers.size() > 0) {
            for (String mobile : initialMembers) {
                MemberData knownMember = new MemberData();
                knownMember.mobile = mobile;
                selectedListView
                        .addMember(mobile, knownMember, phoneContactAdapter);
            }
        }

    }

    /**
     * Starts browsing an organisation at its root department. It wipes the level caches, because
     * the root level has no parent to return to, and forces a fresh query. The result from
     * showDepartment is returned unchanged, so false means the members were shown directly in
     * NOZSDEMP mode.
     */
    public boolean enterCompany(String enterCode, String enterName) {
        // "0" is passed as the department id when querying the company's top-level departments and
        // members.
        currentDeptId = "0";
        level = 0;
        clearCaches(); // 一级层级部门不允许退回，清楚缓存
        zsItem = null;
        needReload = true;
        showZsItem = true;
        hasZsHeader = true;
        enterpriseLayout.setVisibility(View.VISIBLE);
        return showDepartment(enterCode, enterName);
    }

    /* 人员列表 部门 */
    public boolean showDepartment(String enterCode, String enterName) {
        // "nochange" is the value callers pass to keep the current title while moving between
        // levels.
        if (!"nochange".equals(enterName)) {
            contactTitle.setTitle(enterName);
        }
        // 点击子部门进入时数据已在点击时查好，此时不重新查询
        if (needReload) {
            childDeps = departmentHelper
                    .findDep(enterCode, currentDeptId);
            deptMembers = memberHelper.findAll(enterCode, currentDeptId);
        }
        // Builds the row list for this level. If the department has direct members, a "zs" row
        // comes first, followed by the sub-departments; otherwise the sub-departments alone make
        // up the list.
        if (showZsItem) {
            if (deptMembers != null) {
                // The department id for this level is recorded, so goBack can restore
                // currentDeptId when it returns here.
                levelDeptIds.put(level + "", currentDeptId);
                // 展开按钮
                zsItem = new DepartmentData();
                zsItem.deptid = levelDeptIds.get(level + "");
                zsItem.deptname = "zs";
                zsItem.enter_code = enterCode;
                zsItem.parentid = currentDeptId;
                zsItem.count = deptMembers.size() + "";
                zsDeps = new ArrayList<DepartmentData>();
                zsDeps.add(zsItem);

                // A department with members but no sub-departments skips the tree. The members go
                // straight into the member list, and false is returned so enterCompany's caller
                // does not switch to MYCOMPANY.
                if (childDeps == null) {
                    enterpriseLayout.setVisibility(View.GONE);
                    memberAdapter = new MemberListAdapter(
                            getApplicationContext(), deptMembers,
                            messageHandler);
                    memberAdapter.setSelectedMembers(selectedListView
                            .getMembers());
                    searchListView.setAdapter(memberAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    contactTitle.setRightImgVisible(true);
                    mode = ChooseMode.NOZSDEMP;
                    return false;
                } else {
                    zsDeps.addAll(childDeps);
                }

            } else {
                // With no direct members, the sub-department list itself is cached, so no "zs" row
                // appears at this level.
                if (childDeps != null) {
                    zsDeps = childDeps;
                    levelDeptIds.put(level + "", currentDeptId);
                }
            }
            if (zsDeps != null) {
                levelDepts.put(level + "", zsDeps);
            }
        }

        // Rebuilds the visible rows from the cache for the current level, whether the cache was
        // just built or kept by goBack.
        if (levelDepts != null && levelDepts.size() > 0) {
            needReload = true;
            if (currentDeps != null && currentDeps.size() > 0) {
                currentDeps.clear();
            }
            if (depItems != null && depItems.size() > 0) {
                depItems.clear();
            }

            // The level key is looked up with the same level + "" form that stored it.
            currentDeps.addAll(levelDepts.get(level + ""));
            DepartmentData tempData = new DepartmentData();
            if (currentDeps != null && currentDeps.size() > 0) {
                tempData = currentDeps.get(0);
            }

            // The "zs" row is shown only if its department has direct members when queried again
            // here. Otherwise it is dropped from depItems and hasZsHeader marks the offset.
            if ("zs".equals(tempData.deptname)) {
                currentMembers = memberHelper.findAll(enterCode,
                        tempData.deptid);
                // 当没有直属员工，但是自己部门有子部门时
                if (currentMembers == null) {
                    // Example: cached [zs, A, B] with no direct members gives depItems [A, B] and
                    // hasZsHeader true.
                    for (int i = 1; i < currentDeps.size(); i++) {
                        depItems.add(currentDeps.get(i));
                        hasZsHeader = true;
                    }
                } else {
                    depItems.addAll(currentDeps);
                    hasZsHeader = false;
                }
            } else {
                depItems.addAll(currentDeps);
                hasZsHeader = false;
            }

            for (int i = 0; i < depItems.size(); i++) {
                if (depItems.get(i) == null) {
                    depItems.remove(i);
                }
            }

            // The first display creates the adapter. Later displays blank the list, then refill it
            // with depItems through refreshHandler after 50 ms.
            if (departmentAdapter == null) {
                departmentAdapter = new DepartmentAdapter(this, depItems);
                depListView.setAdapter(departmentAdapter);
            } else {
                departmentAdapter.setList(null);
                departmentAdapter.notifyDataSetChanged();
                refreshHandler.postDelayed(new Runnable() {
                    public void run() {
                        refreshHandler.sendEmptyMessage(0);
                    }
                }, 50);
            }
            return true;
        } else {
            return true;
        }
    }

    /* 人员列表 展开按钮 */
    private void loadDeptMembers(String enterCode, DepartmentData departmentData) {
        currentMembers = memberHelper.findAll(enterCode,
                departmentData.deptid);
    }

    /* 人员列表 成员 */
    public void showMemberList(ArrayList datas) {
        if (memberAdapter == null) {
            memberAdapter = new MemberListAdapter(getApplicationContext(),
                    datas, messageHandler);
            memberAdapter.setSelectedMembers(selectedListView
                    .getMembers());
            searchListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setList(datas);
            memberAdapter.notifyDataSetChanged();
        }
        AppConfig.memberListFlag = 1;
        contactTitle.setRightImgVisible(true);
        searchLayout.setVisibility(View.VISIBLE);
        mode = ChooseMode.EMPLOYEE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Both lists report here, and the list id decides whether the tap is on the top list or on
        // a department row.
        switch (parent.getId()) {
        case R.id.org_listview: {
            // Section headers in the top list can't be tapped.
            if (sectionAdapter.getItem(position) instanceof OrgHeaderItem) {
                return;
            } else if (sectionAdapter.getItem(position) instanceof Orgnization) {
                orgLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                Orgnization orgnization = (Orgnization) sectionAdapter
                        .getItem(position);
                // MYCOMPANY is set only when the company has sub-departments; in the NOZSDEMP
                // case, showDepartment has already set the mode.
                if (enterCompany(orgnization.enter_code, orgnization.enter_name)) {
                    mode = ChooseMode.MYCOMPANY;
                }
            }
            // A String[] row is the phone-contact entry built in setValues. Its first element is
            // the label that is compared here.
            if (sectionAdapter.getItem(position) instanceof String[]) {
                final String tag = ((String[]) sectionAdapter.getItem(position))[0];
                if (getString(R.string.friend).equals(tag)) {
                    contactTitle.setTitle(tag);
                    searchLayout.setVisibility(View.GONE);
                    orgLayout.setVisibility(View.GONE);
                    phoneContactLayout.setVisibility(View.VISIBLE);
                    contactTitle.setRightImgVisible(true);
                    mode = ChooseMode.PHONECONTACT;

                    // The dialog is shown only if it exists and is not already visible, and
                    // MSG_SET_ADAPTER dismisses it.
                    if (progressDialog != null
                            && !progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.loading));
                        progressDialog.show();
                    }
                    // Contact loading and adapter building run on a worker thread, and the
                    // finished adapter is handed to the main thread through MSG_SET_ADAPTER.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // keyword is the field, empty unless changed, so this loads the phone
                            // contacts returned for that value.
                            friends = searchFriends(keyword);
                            phoneContactAdapter = new PhoneContactAdapter(
                                    ContactChooseActivity.this, friends,
                                    messageHandler);
                            phoneContactAdapter
                                    .setSelectedMembers(selectedListView
                                            .getMembers());
                            messageHandler
                                    .sendEmptyMessage(MSG_SET_ADAPTER);
                        }
                    }).start();

                }
            }
            break;
        }
        case R.id.dep_listview:

            DepartmentData tempData = new DepartmentData();
            // Example: with hasZsHeader true and the cached list [zs, A, B], tapping position 0
            // reads index 1, which is A.
            if (hasZsHeader) {
                tempData = levelDepts.get(level + "").get(position + 1);
            } else {
                tempData = levelDepts.get(level + "").get(position);
            }
            // 当前点击项的企业代码和部门id
            String enterCode = tempData.enter_code;
            String deptId = tempData.deptid;

            // Tapping the "zs" row opens that department's direct members, or shows a toast and
            // stays put if there are none.
            if ("zs".equals(tempData.deptname)) {
                loadDeptMembers(enterCode, tempData);
                if (currentMembers == null) {
                    toastToMessage(R.string.department_no_directly_person);
                    return;
                }
                showMemberList(currentMembers);

            } else {
                // The list returned here is used as the tapped department's sub-departments; null
                // means the tapped department has none.
                parentDeps = departmentHelper.findParent2(enterCode,
                        deptId);
                if (parentDeps != null) {
                    childDeps = parentDeps;
                    currentDeptId = deptId;
                    currentMembers = memberHelper.findAll(enterCode,
                            currentDeptId);
                    // deptMembers is replaced only when the tapped department has direct members;
                    // showDepartment uses it to decide whether to add a "zs" row.
                    if (currentMembers != null) {
                        deptMembers = currentMembers;
                    }
                    level++;
                    // needReload false keeps showDepartment from querying again the values just
                    // loaded above.
                    needReload = false;
                    showZsItem = true;

                    showDepartment(enterCode, "nochange");
                } else { // 底层无部门，直接展开人员列表
                    loadDeptMembers(enterCode, tempData);
                    if (currentMembers == null) {
                        toastToMessage(R.string.department_no_person);
                        return;
                    }
                    showMemberList(currentMembers);
                }
            }
            break;
        }

    }

    // 用于分类显示信息
    public SectionAdapter sectionAdapter = new SectionAdapter() {
        @Override
        public View getHeaderView(String caption, int index, View convertView,
                ViewGroup parent) {
            final CategoryHolder holder;
            if (convertView == null) {
                holder = new CategoryHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.category_title, null);
                holder.bigCategory = (TextView) convertView
                        .findViewById(R.id.bigCategory);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            // A section with the caption "recommend_notitle" keeps its header view but hides the
            // caption text.
            if (caption.equals("recommend_notitle")) {
                holder.bigCategory.setVisibility(View.GONE);
            } else {
                holder.bigCategory.setVisibility(View.VISIBLE);
                holder.bigCategory.setText(caption);
            }
            return (convertView);
        }
    };

    /**
     * Queries phone contacts through the ContactManager instance for this activity.
     */
    private ArrayList<FriendData> searchFriends(String keyword) {
        return ContactManager.instance(ContactChooseActivity.this).search(
                keyword);
    }

    /**
     * Builds the top list. A personal section is added only if there is at least one phone
     * contact, and an organisation section only if some organisation has a positive count.
     */
    public void setValues() {
        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgs = orgHelper.findAll();
        ArrayList personalItems = new ArrayList();
        ArrayList orgItems = new ArrayList();
        // 查询手机联系人
        List<FriendData> friends = searchFriends(keyword);
        // Example: 42 contacts produce the row {friend label, "42"}; a null or empty result adds
        // no personal section.
        int friendNum = friends == null ? 0 : friends.size();
        if (friendNum > 0) {
            personalItems.add(new String[] { getString(R.string.friend),
                    friendNum + "" });
        }

        if (personalItems.size() > 0) {
            sectionAdapter.addSection(getResources().getString(
                    R.string.personal_title), new CategoryAdapter(this,
                    personalItems));
        }
        if (orgs != null) {
            for (int i = 0; i < orgs.size(); i++) {
                // An organisation whose count is not a valid integer is left out, the same as a
                // count of zero.
                try {
                    if (Integer.parseInt(orgs.get(i).count) > 0) {
                        orgItems.add(orgs.get(i));
                    }
                } catch (Exception e) {
                }
            }

            if (orgItems.size() > 0) {
                sectionAdapter.addSection(getResources().getString(
                        R.string.category_title), new CategoryAdapter(this,
                        orgItems));
            }
        }

        orgListView.setAdapter(sectionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Removes the overlay window added in createOverlay, then empties the cached lists.
        windowManager.removeView(overlayView);
        clearCaches();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.common_title_TV_left:
            goBack();
            break;
        // The title's right button toggles between select-all and cancel-all. The current label
        // decides the direction: the all-contacts label sends add messages for every row, and the
        // other label sends remove messages by number.
        case R.id.common_title_TV_right:
            ArrayList datas = null;
            List<FriendData> datas2 = null;

            // Uses the member or search list unless the phone-contact screen is showing, either
            // directly or as the origin of a search. In that case memberAdapter is skipped and the
            // phone list is used instead.
            if (memberAdapter != null && mode != ChooseMode.PHONECONTACT
                    && !(mode == ChooseMode.SEARCH && previousMode == ChooseMode.PHONECONTACT)) {
                datas = memberAdapter.getList();
            }
            if (phoneContactAdapter != null) {
                datas2 = phoneContactAdapter.getList();
            }
            String mobile = "";

            // Member or search results take precedence outside the phone-contact view; there the
            // phone-contact list is used.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    Message msg = Message.obtain();
                    if (datas.get(i) instanceof MemberData) {
                        mobile = ((MemberData) datas.get(i)).mobile;
                    } else if (datas.get(i) instanceof FriendData) {
                        mobile = ((FriendData) datas.get(i)).mobile;
                    } else if (datas.get(i) instanceof PublicAccountData) {
                        // A public account is removed by its id, which stands in the place of a
                        // mobile number.
                        mobile = ((PublicAccountData) datas.get(i)).id;
                    } else {
                        mobile = "";
                    }

                    if (getResources().getString(R.string.all_chooser_contact)
                            .equals(contactTitle.getRightView().getText()
                                    .toString())) {
                        msg.what = MSG_ADD_MEMBER;
                        msg.obj = datas.get(i);
                    } else {
                        msg.what = MSG_ADD_NUMBER_MEMBER;
                        msg.obj = mobile;
                    }

                    // The messages are only queued here, so the label read on each pass stays the
                    // same until the label-switch message below is handled.
                    messageHandler.sendMessage(msg);
                }

                if (getResources().getString(R.string.all_chooser_contact)
                        .equals(contactTitle.getRightView().getText()
                                .toString())) {
                    // The label switch is queued after all the item messages, so it takes effect
                    // only after every add or remove has run.
                    messageHandler.sendEmptyMessage(MSG_SHOW_CANCEL_ALL);
                } else {
                    messageHandler.sendEmptyMessage(MSG_SHOW_SELECT_ALL);
                }

                memberAdapter.notifyDataSetChanged();
            } else if (datas2 != null && datas2.size() > 0) {
                for (int i = 0; i < datas2.size(); i++) {
                    Message msg = Message.obtain();
                    if (datas2.get(i) instanceof FriendData) {
                        mobile = datas2.get(i).mobile;
                    } else {
                        mobile = "";
                    }

                    if (getResources().getString(R.string.all_chooser_contact)
                            .equals(contactTitle.getRightView().getText()
                                    .toString())) {
                        msg.what = MSG_ADD_MEMBER;
                        msg.obj = datas2.get(i);
                    } else {
                        msg.what = MSG_ADD_NUMBER_MEMBER;
                        msg.obj = mobile;
                    }

                    messageHandler.sendMessage(msg);
                }

                if (getResources().getString(R.string.all_chooser_contact)
                        .equals(contactTitle.getRightView().getText()
                                .toString())) {
                    messageHandler.sendEmptyMessage(MSG_SHOW_CANCEL_ALL);
                } else {
                    messageHandler.sendEmptyMessage(MSG_SHOW_SELECT_ALL);
                }
                phoneContactAdapter.notifyDataSetChanged();
            }

            break;
        // Behaves the same as the search bar's search callback.
        case R.id.search_button:
            if (ChooseMode.SEARCH == mode) {
                mode = previousMode;
            }
            doSearch();
            break;

        }
    }

    /**
     * Moves up one screen according to mode, and on the top list closes the picker. The title's
     * right button is hidden first on every path.
     */
    @SuppressWarnings("deprecation")
    public void goBack() {
        contactTitle.setRightImgVisible(false);
        if (mode == ChooseMode.EMPLOYEE) {
            searchLayout.setVisibility(View.GONE);
            // A member list opened from the tree returns to the tree, which is still set up at the
            // same level.
            enterpriseLayout.setVisibility(View.VISIBLE);
            mode = ChooseMode.MYCOMPANY;
        } else if (mode == ChooseMode.NOZSDEMP) {
            searchLayout.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            orgLayout.setVisibility(View.VISIBLE);
            mode = ChooseMode.GLOBAL;
            contactTitle.setTitle(getString(R.string.chooser_contact_title));
        } else if (mode == ChooseMode.SEARCH) {
            if (!TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
                searchBar.searchEdit.setText("");
            }
            searchLayout.setVisibility(View.GONE);
            phoneContactLayout.setVisibility(View.GONE);
            showGlobalView();
        } else if (mode == ChooseMode.PHONECONTACT) {
            phoneContactLayout.setVisibility(View.GONE);
            showGlobalView();
        } else if (mode == ChooseMode.GLOBAL) {
            finish();
        } else if (mode == ChooseMode.MYCOMPANY) {
            // At the root, back leaves the company and clears the level maps. Deeper down it moves
            // up one level and redisplays that level's cached rows.
            if (level == 0) {
                enterpriseLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                showGlobalView();
                levelDepts.clear();
                levelDeptIds.clear();
            } else {
                level--;
                // With showZsItem false, showDepartment shows the cached rows for the parent level
                // without rebuilding or overwriting them.
                showZsItem = false;
                childDeps = levelDepts.get(level + "");
                currentDeptId = levelDeptIds.get(level + "");
                // The enterprise code is taken from the first cached row of the parent level, so
                // that level's cached list must not be empty here.
                showDepartment(childDeps.get(0).enter_code, "nochange");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            goBack();
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (phoneContactAdapter.getAlphaIndexer().get(s) != null) {
            int position = phoneContactAdapter.getAlphaIndexer().get(s);
            contactListView.setSelection(position);
        }
        overlayView.setText(s);
        overlayView.setVisibility(View.VISIBLE);
        // Any pending hide is cancelled first, so the overlay disappears 1.5 s after the last
        // letter touched, not the first.
        messageHandler.removeCallbacks(overlayHider);
        messageHandler.postDelayed(overlayHider, 1500);
    }

}
