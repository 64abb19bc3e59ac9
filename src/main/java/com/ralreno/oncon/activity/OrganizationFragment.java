/*
 * Shows the contacts and organisation tab as one RecyclerView whose rows are kept in a single
 * mixed list and opened by type when tapped. loadItems builds that list once, when the view is
 * created: a search bar placeholder, the user's organisations with the current enterprise moved to
 * the front, config-driven labels and shortcuts, then recent chat sessions. Local notifications
 * arrive through finishNoti and become handler messages, which reload the organisations or show a
 * toast. checkOrgState reads the stored companies and posts message 1 to update the current
 * organisation's state. If the user role is not allowed, a prompt covers the list and the list and
 * title buttons are disabled.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.app.busicard.BusiCardActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.team.NoEnterAccountPromptView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountController;
import unnamed.AdRefresher;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.ChatMessageUtils2;
import unnamed.ChatSession;
import unnamed.ContactSorter;
import unnamed.DeviceHelper;
import unnamed.FriendDataManager;
import unnamed.FriendManager;
import unnamed.FriendSyncHelper;
import unnamed.ImDataManager;
import unnamed.OrgStateTask;
import unnamed.PermissionCallback;
import unnamed.PublicAccountManager;
import unnamed.StringUtils2;

public class OrganizationFragment extends BaseFragment {

    /**
     * Message code that makes the handler rebuild the organisation row through refreshOrgs;
     * finishNoti posts it.
     */
    public static final int MSG_REFRESH_ORGS = 1002;

    /**
     * Message code for a toast saying that adding system contacts failed; finishNoti posts it for
     * the ONCON_ADDSYSCONTACT_FAIL notification.
     */
    public static final int MSG_ADD_SYSCONTACT_FAIL = 25;

    /**
     * Each of the three receivers is registered in onCreate and unregistered in onDestroy, and
     * forwards one notification name to finishNoti.
     */
    public OnNotiReceiver notiDialogReceiver;

    public OnNotiReceiver notiReceiver;

    private OnNotiReceiver enterChangedReceiver;

    /**
     * Host activity, captured in onCreate; the listener, the handler, search and the permission
     * callback use it instead of calling getActivity.
     */
    public Activity activity;

    public RecyclerView recyclerView;

    public FrameLayout topLayout;

    public NoEnterAccountPromptView promptView;

    /**
     * Mixed rows in display order: a search bar placeholder string at index 0, the organisation
     * list, label strings, OrgShortData shortcuts and ChatSession recents. Click handling reads
     * rows back by the adapter position stored in the view tag.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public OrgHelper orgHelper;

    /**
     * Organisations from OrgHelper, with the one whose enter code matches the stored enter code
     * moved to index 0; code that acts on the current organisation uses get(0).
     */
    public ArrayList<Orgnization> orgList;

    public CompanyListHelper companyHelper;

    public OrganRecycleAdapter adapter;

    /**
     * Dispatches each row click by the clicked view's id. Clicks are ignored while the list is
     * disabled, which showNoEnterAccountPromptView does when the user role is not allowed.
     */
    public OrganRecycleAdapter.OnItemClickListener itemListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (!recyclerView.isEnabled()) {
                return;
            }
            if (v.getId() == R.id.search_bar) {
                startSearch(OrganizationFragment.this);
            } else if (v.getId() == R.id.creat_qy) {
                //创建企业
                AccountController.openCreateTeamPage(getHostActivity(OrganizationFragment.this));
            } else if (v.getId() == R.id.zzjg) {
                // The additional field holds the organisation state code. Values 1, 2 and 3 each
                // log a different analytics event, and any other value logs nothing.
                String org_state = orgList.get(0).additional;
                if ("1".equals(org_state)) {
                    AnalyticsAgent.logEventWithParams(getHostActivity(OrganizationFragment.this).getApplicationContext(), AppConstants.EVENT_ORG_AVAILABLE, null, null);
                } else if ("2".equals(org_state)) {
                    AnalyticsAgent.logEventWithParams(getHostActivity(OrganizationFragment.this).getApplicationContext(), AppConstants.EVENT_ORG_REVIEWING, null, null);
                } else if ("3".equals(org_state)) {
                    AnalyticsAgent.logEventWithParams(getHostActivity(OrganizationFragment.this).getApplicationContext(), AppConstants.EVENT_ORG_UNAVAILABLE, null, null);
                }
                // The department page opens only for an organisation with a positive id, and it
                // receives that organisation's enter code and name.
                if (orgList.get(0).id > 0L) {
                    //组织架构
                    Intent intent = new Intent();
                    intent.setClass(getHostActivity(OrganizationFragment.this), DepartmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("org_enter_code", orgList.get(0).enter_code);
                    bundle.putString("org_enter_name", orgList.get(0).real_name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.other_qy) {
                Intent intent = new Intent(getActivity(), MyOtherCompanyActivity.class);
                getHostActivity(OrganizationFragment.this).startActivity(intent);
            } else if (v.getId() == R.id.qy_man) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", AppConfig.TEAM_MANAGE_URL);
                intent.putExtra("manageentercode", orgList.get(0).enter_code);
                intent.putExtra("title", getResources().getString(R.string.now_manage_team));
                startActivity(intent);
            } else if (v.getId() == R.id.itemalyout) {
                // The row position is stored in the view's tag, so the row at that index in items
                // is taken as an OrgShortData. Its text resource picks the page to open.
                int position = (int) v.getTag();
                int stringRes = ((OrgShortData) items.get(position)).txtResId;
                switch (stringRes) {
                    case R.string.top_contact:
                        Intent intent = new Intent(getHostActivity(OrganizationFragment.this), LinkManActivity.class);
                        startActivity(intent);
                        break;
                    case R.string.card_holder:
                        Intent intentbhld = new Intent(getHostActivity(OrganizationFragment.this), BusiCardActivity.class);
                        startActivity(intentbhld);
                        break;
                    case R.string.org_category_right:
                        WeexSDK.getInstance().openWeexActivity(AppConfig.ORG_CATEGORY_URL);
                        break;
                    case R.string.friend:
                        openFriendActivity();
                        break;
                    case R.string.my_group:
                        getHostActivity(OrganizationFragment.this).startActivity(new Intent(getHostActivity(OrganizationFragment.this), MyGroupActivity.class));
                        break;
                }
            } else if (v.getId() == R.id.llx_layout) {
                int position = (int) v.getTag();
                // Here the row at the tagged position is a recent chat session.
                ChatSession chat = (ChatSession) items.get(position);
                if (chat.getType() == ChatSession.ChatType.P2P) {
                    // Person-to-person sessions whose id starts with gz open the public account
                    // detail page; other ids open a direct chat.
                    if (chat.getId().startsWith("gz")) {
                        new PublicAccountManager(getContext()).openAccountDetail(chat.getId());
                    } else {
                        FriendDataManager.openChat(getHostActivity(OrganizationFragment.this), chat.getId());
                    }
                } else if (chat.getType() == ChatSession.ChatType.GROUP) {
                    // Group sessions pass their current unread count along with the group id.
                    Intent intentGroup = new Intent(getActivity(), IMGroupMessageListActivity.class);
                    intentGroup.putExtra("unreadMsgCount", chat.unreadCount.get());
                    intentGroup.putExtra("data", chat.getId());
                    startActivity(intentGroup);
                }

            } else if (v.getId() == R.id.coop_company_space) {
                AccountController.openCompanySpacePage(getHostActivity(OrganizationFragment.this));
            }
        }

        @Override
        public void onItemLongClick(View v) {

        }
    };

    /**
     * These static accessors let the anonymous listener and handler reach private members and
     * fields through the fragment instance.
     */
    public static void startSearch(OrganizationFragment organizationFragment2) {
        organizationFragment2.openSearch();
    }

    public static Activity getHostActivity(OrganizationFragment organizationFragment2) {
        return organizationFragment2.activity;
    }

    public static ArrayList getOrgList(OrganizationFragment organizationFragment2) {
        return organizationFragment2.orgList;
    }

    public static void openFriends(OrganizationFragment organizationFragment2) {
        organizationFragment2.openFriendActivity();
    }

    public static void reloadOrgs(OrganizationFragment organizationFragment2) {
        organizationFragment2.refreshOrgs();
    }

    public static ArrayList getCompanyList(OrganizationFragment organizationFragment2) {
        return organizationFragment2.companyList;
    }

    /**
     * Runs on the looper of the thread that constructs the fragment. Message 1 comes from
     * checkOrgState, and the two named codes come from finishNoti.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by checkOrgState after companyList is read: copies the auth value of the
                // matching company onto the current organisation's org_state, then redraws. A
                // refresh in between may have left orgList empty (a full contact sync clears the
                // org table before writing it again); then there is no current organisation.
                case 1:
                    if (getCompanyList(OrganizationFragment.this) != null && !getOrgList(OrganizationFragment.this).isEmpty()) {
                        for (CompanyData companyData : (ArrayList<CompanyData>) getCompanyList(OrganizationFragment.this)) {
                            //判断当前企业状态
                            if (TextUtils.equals(companyData.enterCode, ((Orgnization) getOrgList(OrganizationFragment.this).get(0)).enter_code)) {
                                ((Orgnization) getOrgList(OrganizationFragment.this).get(0)).org_state = companyData.auth;
                                break;
                            }
                        }
                        // Redraws even when no company matched the current enter code; org_state
                        // is then left unchanged.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_REFRESH_ORGS:
                    reloadOrgs(OrganizationFragment.this);
                    break;
                case MSG_ADD_SYSCONTACT_FAIL:
                    ((FragmentBaseActivity) getHostActivity(OrganizationFragment.this)).toastToMessage(R.string.add_syncontact_fail);
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * checkOrgState fills this from CompanyListHelper and handler message 1 reads it; it is null
     * until the first check.
     */
    public ArrayList<CompanyData> companyList;

    /**
     * Guard so that a call made while showNoEnterAccountPromptView is already running skips
     * instead of rebuilding the prompt at the same time.
     */
    public AtomicBoolean promptViewUpdating = new AtomicBoolean(false);

    /**
     * Shared by all instances; its only use is to create companyHelper once.
     */
    public static final Object LOCK = new Object();

    /**
     * 打开通讯录好友界面
     */
    private void openFriendActivity() {
        //记录“好友”点击事件（自定义事件
        AnalyticsAgent.logEventWithParams(activity.getApplicationContext(), AppConstants.EVENT_FRIEND_CLICK, null, null);
        // The friend page opens only after READ_CONTACTS is granted; a denial does nothing.
        DeviceHelper.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent intent = new Intent(getHostActivity(OrganizationFragment.this), FriendActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        }, Manifest.permission.READ_CONTACTS);
    }

    private void openSearch() {
        // SEARCH_MODE 1 selects the global search page and any other value selects contact search.
        // Both start for a result with request code 999 and turn off the transition animation.
        if (AppConfig.SEARCH_MODE == 1) {
            //新版全局搜索页面
            Intent intent = new Intent(activity, MainSearchActivity.class);
            startActivityForResult(intent, 999);
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, ContactSearchActivity.class);
            startActivityForResult(intent, 999);
            activity.overridePendingTransition(0, 0);
        }
    }

    private void loadItems() {
        // Placeholder string for the search bar row. It must come first so the organisation list
        // lands at index 1, where refreshOrgs puts it back.
        items.add("搜索框");

        if (orgHelper == null) {
            // Created once and bound to the username at that moment; refreshOrgs reuses it.
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        orgList = orgHelper.findAllnew();
        if (orgList != null && orgList.size() > 0) {

            Orgnization startOrg = null;
            // Removing from orgList inside the for-each works only because the loop breaks
            // straight after; going on would throw ConcurrentModificationException.
            for (Orgnization org : orgList) {
                if (MyApplication.getApplicationInstance().settingsStore.getEnterCode().equals(org.enter_code)) {
                    orgList.remove(org);
                    startOrg = org;
                    break;
                }
            }
            // If no organisation matches the stored enter code, the order from findAllnew is kept.
            if (startOrg != null) {
                orgList.add(0, startOrg);
            }
            // The whole list goes in as one row. A null or empty result adds no organisation row.
            items.add(orgList);
        }

        if (AppConfig.SHOW_CREATE_ENTERPRISE) {
            //创建企业
            items.add(getString(R.string.community_create_enterprise));
        }

        if (!TextUtils.isEmpty(AppConfig.COMPANY_SPACE_URL)) {
            //企业空间
            items.add(getString(R.string.app_team_company_space));
        }

        if (AppConfig.SHOW_TOP_CONTACT) {
            OrgShortData contactData = new OrgShortData();
            contactData.imgResId = R.drawable.mmferinds;
            contactData.txtResId = R.string.top_contact;
            items.add(contactData);
        }

        if (AppConfig.GROUP_ENABLED && AppConfig.SHOW_MY_GROUP) {
            OrgShortData group1 = new OrgShortData();
            group1.imgResId = R.drawable.mmgroup;
            group1.txtResId = R.string.my_group;
            items.add(group1);
        }

        if (AppConfig.FRIEND_ENTRY_MODE == 0) {
            OrgShortData friend = new OrgShortData();
            friend.imgResId = R.drawable.mmphonelist;
            friend.txtResId = R.string.friend;
            items.add(friend);
        }
        if (AppConfig.SHOW_CARD_HOLDER) {
            //名片夹
            OrgShortData holder = new OrgShortData();
            holder.imgResId = R.drawable.mm_id_card;
            holder.txtResId = R.string.card_holder;
            items.add(holder);
        }

        if (AppConfig.SHOW_RECENT) {
            //最近项
            ContactSorter me = new ContactSorter();
            // Sessions are copied out of the thread map and sorted with ContactSorter before the
            // cap is applied.
            ArrayList<ChatSession> threads = new ArrayList<>(ImDataManager.getInstance().getThreadMap().values());
            ChatMessageUtils2.sortSafely(threads, me);
            if (threads.size() > 0) {
                items.add(getString(R.string.my_recently));
                // The cap counts the first 50 sorted sessions, skipped BATCH ones included: if 3
                // of them are BATCH, 47 rows appear. The header is added whenever any session
                // exists, even if all of them are BATCH.
                for (int i = 0; i < threads.size() && i < 50; i++) {
                    if (!threads.get(i).getType().equals(ChatSession.ChatType.BATCH))
                        items.add(threads.get(i));
                }
            }
        }

    }

    /**
     * Stops any running instance of the recommendation service and then starts it again.
     */
    public static void restartRecommendService() {
        Intent serviceIntent = new Intent(MyApplication.getApplicationInstance(), NewRecommendAttentionService.class);
        MyApplication.getApplicationInstance().stopService(serviceIntent);
        MyApplication.getApplicationInstance().startService(serviceIntent);
    }

    /**
     * Rebuilds only the organisation row: the old list is taken out of items, reloaded, reordered
     * as in loadItems and put back at index 1 behind the search bar. Synchronized on the fragment
     * so that two reloads cannot interleave on items.
     */
    private synchronized void refreshOrgs() {
        // remove(Object) matches by equals. The old list is the only list in items, so only that
        // row is removed.
        items.remove(orgList);

        orgList = orgHelper.findAllnew();

        if (orgList != null && orgList.size() > 0) {

            Orgnization startOrg = null;
            for (Orgnization org : orgList) {
                if (MyApplication.getApplicationInstance().settingsStore.getEnterCode().equals(org.enter_code)) {
                    orgList.remove(org);
                    startOrg = org;
                    break;
                }
            }
            if (startOrg != null) {
                orgList.add(0, startOrg);
            }

            items.add(1, orgList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            return;
        }

        // Runs after the list is put back, so handler message 1 updates the new current
        // organisation.
        checkOrgState();
    }

    @Override
    public void finishNoti(String name) {
        super.finishNoti(name);
        // A dialog notification and an enterprise change both reload the organisations.
        if ("ONCON_NOTI_DIALOG".equals(name) || "ONCON_MYENTER_CHANGEED".equals(name)) {
            handler.sendEmptyMessage(MSG_REFRESH_ORGS);
        } else if ("ONCON_ADDSYSCONTACT_FAIL".equals(name)) {
            handler.sendEmptyMessage(MSG_ADD_SYSCONTACT_FAIL);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right title button opens the add-contact page. Its listener is set only when
            // ADD_CONTACT_ENABLED is on.
            case R.id.yxTitle_Right_LL_RLRight:
                this.startActivity(new Intent(activity, AddContactActivity.class));
                break;
            case R.id.yxTitle_Left_LL_RL:
                // A tap on the left title resyncs the account, refreshes ads and logs in again,
                // but only when a bound phone number is present.
                if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    AppLifecycleManager.syncAccount(true);
                    AdRefresher.refresh();
                    AppLifecycleManager.autoLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the receivers are registered and before any click, accessor or
        // handler message uses the activity.
        activity = getActivity();
        //注册通知
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_NOTI_DIALOG");
        notiDialogReceiver = new OnNotiReceiver();
        notiDialogReceiver.addListener("ONCON_NOTI_DIALOG", this);
        AppLifecycleManager.registerLocalReceiver(activity, notiDialogReceiver, filter);

        //注册同步联系人失败通知
        IntentFilter filterFailSynContact = new IntentFilter();
        filterFailSynContact.addAction("ONCON_ADDSYSCONTACT_FAIL");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_ADDSYSCONTACT_FAIL", this);
        AppLifecycleManager.registerLocalReceiver(activity, notiReceiver, filterFailSynContact);

        //注册企业变更通知
        IntentFilter filterMyEnterChanged = new IntentFilter();
        filterMyEnterChanged.addAction("ONCON_MYENTER_CHANGEED");
        // Kept in its own field so it can be unregistered alongside notiReceiver.
        enterChangedReceiver = new OnNotiReceiver();
        enterChangedReceiver.addListener("ONCON_MYENTER_CHANGEED", this);
        AppLifecycleManager.registerLocalReceiver(activity, enterChangedReceiver, filterMyEnterChanged);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organization2, container, false);
    }

    @Override
    public void onDestroy() {
        // Failures while unregistering are logged instead of thrown, so super.onDestroy still
        // runs.
        try {
            AppLifecycleManager.unregisterLocalReceiver(activity, notiDialogReceiver);
            AppLifecycleManager.unregisterLocalReceiver(activity, notiReceiver);
            AppLifecycleManager.unregisterLocalReceiver(activity, enterChangedReceiver);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //记录当前活动的fragment
        AnalyticsAgent.setCurrentPage(AppConstants.PAGE_ORGANIZATION);
        AnalyticsAgent.logEventWithParams(activity.getApplicationContext(), AppConstants.EVENT_ORGANIZATION_SHOW, null, null);
        // Checked again on every resume, so the prompt and the disabled state follow the current
        // user role.
        showNoEnterAccountPromptView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topLayout = (FrameLayout) view.findViewById(R.id.topLayout);
        mTitleView = (CustomWebTitleView) view.findViewById(R.id.title);
        if (!AppConfig.ADD_CONTACT_ENABLED) {
            view.findViewById(R.id.yxTitle_Right_LL_RLRight).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
            mTitleView.setRightViewOfRightLL(R.drawable.app_im_list_right);
        }
        view.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        // A long press forces a fuller resync: org state on a new thread, then the account with
        // lasttime reset, groups, login, friends, friend sync and public accounts. It returns true
        // to consume the press only when a bound phone number exists, and false otherwise.
        view.findViewById(R.id.yxTitle_Left_LL_RL).setOnLongClickListener(v -> {
            if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                new Thread(new OrgStateTask(OrganizationFragment.this)).start();
                AccountData.getInstance().setLasttime("0");
                AppLifecycleManager.syncAccount(true);
                AppLifecycleManager.syncGroups();
                AppLifecycleManager.autoLogin();
                new FriendManager(activity).refreshFriends(true);
                FriendSyncHelper.setSyncNeeded(true);
                new PublicAccountManager(activity).shouldSync(true, false);
                return true;
            }
            return false;
        });

        setTitleSkinEnable();
        recyclerView = (RecyclerView) view.findViewById(R.id.cyclayout);
        // Vertical scrolling follows the list's enabled state, so the list cannot scroll while it
        // is disabled under the prompt view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return recyclerView.isEnabled();
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        //添加数据
        loadItems();
        // items must be filled before the adapter is built on it, and the adapter must exist
        // before checkOrgState, whose message redraws it.
        adapter = new OrganRecycleAdapter(activity, items);
        adapter.setOnItemListener(itemListener);
        recyclerView.setAdapter(adapter);

        checkOrgState();

        setTitleSkinEnable();
    }

    @Override
    public void showNoEnterAccountPromptView() {
        // Only one caller at a time does the update; a call that finds the flag already set
        // returns without changing anything.
        if (promptViewUpdating.compareAndSet(false, true)) {
            // Existing prompt views are removed first so the prompt is not added twice.
            for (int i = 0; i < topLayout.getChildCount(); i++) {
                View view = topLayout.getChildAt(i);
                if (view instanceof NoEnterAccountPromptView) {
                    topLayout.removeView(view);
                }
            }
            // canDealByUserRole decides access. Allowed users get the list and both title buttons
            // enabled; otherwise the one reused promptView is laid on top and they are disabled.
            if (canDealByUserRole()) {
                recyclerView.setEnabled(true);
                mTitleView.leftLayout.setEnabled(true);
                mTitleView.rightLayout.setEnabled(true);
            } else {
                if (promptView == null) {
                    promptView = new NoEnterAccountPromptView(activity);
                }
                topLayout.addView(promptView);
                recyclerView.setEnabled(false);
                mTitleView.leftLayout.setEnabled(false);
                mTitleView.rightLayout.setEnabled(false);
            }
            // Cleared after the update so the next call can run.
            promptViewUpdating.set(false);
        }
    }

    private void checkOrgState() {
        // There is nothing to check without a current organisation that has an enter code.
        if (orgList == null || orgList.size() <= 0 || orgList.get(0) == null || TextUtils.isEmpty(orgList.get(0).enter_code)) {
            return;
        }
        try {
            Log.debug("OrganizationFragment", "checkOrgState");
            CompanyListHelper companyListHelper = getCompanyListHelper();
            // The company list is read on the calling thread; matching and redraw happen later, in
            // handler message 1.
            companyList = companyListHelper.findAll();
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Exceptions from reading the company list end up here, and then no message is posted.
            e.getStackTrace();
        }
    }

    private CompanyListHelper getCompanyListHelper() {
        // Created lazily, once. The null check is repeated inside the LOCK block so that two
        // threads arriving together do not both create a helper.
        if (companyHelper == null) {
            synchronized (LOCK) {
                if (companyHelper == null) {
                    companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return companyHelper;
    }


}
