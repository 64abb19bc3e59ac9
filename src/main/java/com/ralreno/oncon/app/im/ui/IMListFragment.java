/*
 * Shows the list of chat threads. It rebuilds the list from ImDataManager's thread map, sorts it,
 * and feeds one shared ArrayList to both the IMListView and its ThreadListAdapter. The IM, group,
 * conference, live and app listeners registered here mostly do not touch the list directly. They
 * set a static flag that a background RefreshThread polls every two seconds and turns into
 * MSG_REFRESH for the UiHandler, so a burst of events leads to one reload on the handler's thread.
 * The handler also drives the connection warning bar, the in-call status bar, the header entry and
 * the cache-clean dialog, whose ClearCacheTask deletes old messages and files in the background.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.IMListFragmentActivity;
import com.ralreno.oncon.activity.RetainMsgActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.common.IMMessageIncallStatusBar;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.app.team.NoEnterAccountPromptView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.SearchBar4Show;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;

import unnamed.FaceResourceUtil;
import unnamed.AppController;
import unnamed.AnalyticsAgent;
import unnamed.CallDialer;
import unnamed.ContactNameResolver;
import unnamed.ChatHelper;
import unnamed.LiveEventListener;
import unnamed.CallManager;
import unnamed.AppLifecycleManager;
import unnamed.UiRefreshListener;
import unnamed.ChatNotifier;
import unnamed.LiveManager;
import unnamed.ChatSession;
import unnamed.AppNotiListener;
import unnamed.ConfData;
import unnamed.ImManager;
import unnamed.ImDataManager;
import unnamed.GroupType;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.PathUtils;
import unnamed.ConfMember;
import unnamed.DateUtils2;
import unnamed.EventListener;
import unnamed.ClickGuard2;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.ConfListener;
import unnamed.ContactSorter;
import unnamed.ButtonType;
import unnamed.MessageSyncTask;
import unnamed.AppBadgeHelper;
import unnamed.ScrollHelper;
import unnamed.ThreadListAdapter;
import unnamed.BottomPopup;
import unnamed.BlogInfo;
import unnamed.ConfManager;
import unnamed.SyncListener;
import unnamed.NetworkUtils2;
import unnamed.ChatMessageUtils2;
import unnamed.AppConstants;
import unnamed.PublicAccountListener;
import unnamed.FileUtils;

public class IMListFragment extends BaseFragment implements
        View.OnCreateContextMenuListener,
        SIXmppConnectionListener, SIXmppIntercomManageListener, SIXmppGroupManagerListener,
        ImDataManager.DataChangeListener, AdapterView.OnItemClickListener,
        UiRefreshListener, PublicAccountListener, SIXmppSendMessageListener,
        AppNotiListener, ConfListener, SyncListener, LiveManager.GroupListener, LiveEventListener,
        EventListener {
    // ========== 常量定义 ==========
    public static final String ACTION_TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";

    /**
     * Handler codes that share one switch in UiHandler with the instance codes MSG_STATUS through
     * MSG_REFRESH below, so every value across both groups must stay distinct or two cases would
     * collide.
     */
    public static final int MSG_RELOAD_THREADS = 2003;
    public static final int MSG_CALL_STATE = 4001;
    public static final int MSG_SHOW_CLEAR_DIALOG = 5001;
    public static final int MSG_CLEAR_CACHE = 6001;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    // ========== 刷新控制 ==========
    public static AtomicBoolean refreshRequested = new AtomicBoolean(false);
    /**
     * Set together with refreshRequested by onNewMessageNotice. RefreshThread sends the
     * ONCON_IM_RECVNEWMSG broadcast only on a tick that also sends a refresh, and then clears this
     * flag. Both flags are static, so every instance of this fragment and every running
     * RefreshThread sees the same values.
     */
    public static AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    /**
     * RefreshThread keeps looping while this is false. onCreateView sets it to false before each
     * start, and onDestroy interrupts the thread only while it is false.
     */
    public static boolean threadStopped = false;

    // ========== UI控件 ==========
    public CoreListenerStub coreListener;
    /**
     * Created once on first need, then added to topLayout again each time the role check in
     * showNoEnterAccountPromptView fails.
     */
    public NoEnterAccountPromptView promptView;
    public LinearLayout warningLayout;
    public ThreadListAdapter adapter;
    public AlertDialog clearDialog;
    public SearchBar4Show searchBar;
    public CallDialer callDialer;
    public BottomPopup bottomPopup;
    public RelativeLayout createGroupTip;
    public View contentView;
    public IMMessageIncallStatusBar incallStatusBar;
    /**
     * Set in onCreate, which runs before onCreateView, so initViews, the network checks and the
     * intents can use it.
     */
    public Activity activity;
    public FrameLayout topLayout;

    /**
     * The RefreshThread compares the current time with this value before it sends MSG_REFRESH. The
     * thread also resets it on every idle tick.
     */
    public long lastRefreshTime = System.currentTimeMillis();
    public Thread refreshThread = null;
    /**
     * Last seen orientation. onConfigurationChanged compares against it so that only a real
     * rotation resets the adapter.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public IMListView listView = null;

    // ========== 数据列表与适配器 ==========
    public ArrayList<ChatSession> threads = new ArrayList<ChatSession>();
    /**
     * Order used by ChatMessageUtils2.sort on every reload. The threads list above is the one
     * instance held by listView and adapter, so reloadThreads refills it in place rather than
     * assigning a new list.
     */
    public ContactSorter sorter = new ContactSorter();

    // ========== 控制类 ==========
    public AppController appController = null;
    public String searchText = "";

    /**
     * Registered in onCreate and unregistered in onDestroy. On a time zone change it posts
     * MSG_REFRESH, so the list reloads at once without waiting for the RefreshThread.
     */
    public BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                // 在主线程更新时间显示
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }
    };

    /**
     * Instance message codes. They are handled in the same UiHandler switch as the static codes
     * above.
     */
    public final int MSG_STATUS = 1;
    public final int MSG_SYNC = 2;
    public final int MSG_WARNING = 4;
    public final int MSG_RELOAD = 5;
    public final int MSG_REFRESH = 6;
    /**
     * Created by a field initializer with the no-arg Handler constructor, so it is bound to the
     * Looper of the thread that constructs the fragment. Every MSG_* code goes through it.
     */
    public UiHandler handler = new UiHandler();

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bottomPopup.dismiss();
        }
    };

    /**
     * Guards reloadThreads against running twice at once. A call made while a reload is running is
     * dropped, not queued.
     */
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);

    //侦听联系人变更
    public ImDataManager.ContactListener contactListener = new ImDataManager.ContactListener() {
        @Override
        public void onContactsChanged(Map<String, GroupType> contactIds) {
            // The map of changed ids is not read: any contact change only asks for a full refresh.
            requestRefresh();
        }
    };

    /**
     * Lets only one caller at a time rebuild the prompt overlay in showNoEnterAccountPromptView.
     */
    public AtomicBoolean promptUpdating = new AtomicBoolean(false);

    // ========== 生命周期 ==========
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives view recreation. A reused view must be detached from its old parent
        // before it is returned, because an Android View can have only one parent and adding it to
        // the new container would throw.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // This branch runs only the first time. initViews must come before bindClickListeners,
            // because bindClickListeners uses createGroupTip, which initViews sets.
            contentView = inflater.inflate(R.layout.app_im_thread_list, container, false);
            initViews(contentView);
            bindClickListeners();

            checkAccountSync();
            checkWeeklyClean();

            try {
                // A Thread can be started only once. A missing or TERMINATED thread is replaced
                // with a new one. A thread that is neither terminated nor alive has not started
                // yet (state NEW), so it is started as is.
                if (refreshThread == null || refreshThread.getState() == Thread.State.TERMINATED) {
                    refreshThread = new RefreshThread();
                    threadStopped = false;
                    refreshThread.start();
                } else if (!refreshThread.isAlive()) {
                    threadStopped = false;
                    refreshThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Installs a callback that does nothing on sync start or finish. onDestroy sets the
            // field back to null.
            ImManager.getInstance().syncCallback = new MessageSyncTask.Callback() {
                @Override public void onSyncStart() {}
                @Override public void onSyncFinished(HashMap<String, SIXmppMessage> messages) {}
            };
        }

        // When the launching intent has needBack set, the left title button shows a back icon.
        // onClick then finishes the activity if it is an IMListFragmentActivity.
        if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("needBack", false)) {
            mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
        }

        // Records the orientation at view creation, the baseline for onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;
        return contentView;
    }

    private void initViews(View view) {
        topLayout = (FrameLayout) view.findViewById(R.id.topLayout);
        mTitleView = (CustomWebTitleView) view.findViewById(R.id.im_thread_list__layout_title);
        mTitleView.setRightViewOfRightLL(R.drawable.app_im_list_right);
        // A non-empty text from FaceResourceUtil replaces the default title string.
        String customTitle = FaceResourceUtil.getText(activity, "message");
        String title = TextUtils.isEmpty(customTitle) ? getString(R.string.message) : customTitle;
        mTitleView.setYxTitleCenterTxt(title);

        listView = (IMListView) view.findViewById(R.id.im_thread_list_DLL);
        // The view and the adapter get the same threads instance, so refilling it in reloadThreads
        // updates both.
        listView.setData(threads);
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(this);
        // A pull-to-refresh only resets the list header. The thread data is reloaded through the
        // refresh flag, not here.
        listView.setOnRefreshListener(new IMListView.RefreshListener() {
            @Override
            public void onRefresh() {
                listView.resetHeader();
            }
        });
        adapter = new ThreadListAdapter(getActivity(), threads);
        listView.setAdapter(adapter);

        warningLayout = (LinearLayout) view.findViewById(R.id.im_thread_list__Layout_warning);
        initSearchBar();
        // These two listeners are added when the view is created. onDestroy removes them together
        // with the listeners added in onCreate.
        ImManager.getInstance().getGroupManager().addGroupManagerListener(this);
        ImManager.getInstance().getConnection().addIntercomManageListener(this);
        // Sets the warning bar from the current connection status as soon as the handler runs.
        handler.sendEmptyMessage(MSG_SYNC);

        // Built once and shown through MSG_SHOW_CLEAR_DIALOG. Clean shows a progress dialog and
        // runs ClearCacheTask in mode "3", and the task's onPostExecute hides that dialog. Setting
        // opens RetainMsgActivity instead.
        clearDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.retain_msg).setMessage(R.string.garbage_much)
                .setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((FragmentBaseActivity) getActivity()).showProgressDialog(R.string.wait, false);
                        new ClearCacheTask().execute(new String[]{"3"});
                    }
                })
                .setNeutralButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), RetainMsgActivity.class);
                        getActivity().startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearDialog.dismiss();
                    }
                })
                .create();

        createGroupTip = (RelativeLayout) view.findViewById(R.id.im_create_group_tip);
        // The tip appears only while the preference allows it. It is turned off after the delayed
        // hide below or after a tap in onClick.
        if (MyApplication.getApplicationInstance().preferencesProvider.isShowCreateGroupTip()) {
            // With a transparent status bar the layout starts under it, so the tip's top margin is
            // increased by the status bar height to keep it visible.
            if (AppConfig.transparentStatusBar) {
                ((FrameLayout.LayoutParams) createGroupTip.getLayoutParams()).topMargin += DeviceHelper.getStatusBarHeight(activity);
            }
            createGroupTip.setVisibility(View.VISIBLE);
            // 提示显示4秒后自动隐藏
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createGroupTip.setVisibility(View.GONE);
                    MyApplication.getApplicationInstance().preferencesProvider.setShowCreateGroupTip(Boolean.valueOf(false));
                }
            }, 4000L);
        }

        incallStatusBar = (IMMessageIncallStatusBar) view.findViewById(R.id.incallstatusbar);
        // Sets the in-call bar from the current call state right away. Later changes come from
        // coreListener.
        handler.sendEmptyMessage(MSG_CALL_STATE);
        // Skin setup runs after every view above has been looked up.
        initSkinParser();
        setTitleSkinEnable();
    }

    // ========== 刷新线程 ==========
    public class RefreshThread extends Thread { //以恒定频率刷新当前页面内容
        /**
         * Throttles reloads by polling every 2000 ms. A tick with a request pending sends
         * MSG_REFRESH if at least 1000 ms have passed since lastRefreshTime. A tick with no
         * request stamps the current time. Any number of requests made between two ticks lead to a
         * single reload.
         */
        @Override
        public void run() {
            while (!threadStopped) {
                if (refreshRequested.get()) {
                    long now = System.currentTimeMillis();
                    // Example: an idle tick at t=0 stamps lastRefreshTime=0, and a request arrives
                    // at t=500. The next tick at t=2000 finds 2000 >= 1000, clears the flag and
                    // posts MSG_REFRESH. A reload can therefore trail its request by up to about
                    // two seconds.
                    if (now - lastRefreshTime >= 1000) {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshRequested.set(false);
                        handler.sendEmptyMessage(MSG_REFRESH);
                        // The new-message broadcast is sent only together with a refresh, so
                        // receivers see it after the list reload has been queued.
                        if (pendingRefresh.get()) {
                            Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
                            AppLifecycleManager.sendBroadcast(MyApplication.getApplicationInstance(), intent);
                            pendingRefresh.set(false);
                        }
                    }
                } else {
                    // The stamp keeps moving while nothing is requested. The first request after
                    // an idle period is therefore judged against the most recent tick.
                    lastRefreshTime = System.currentTimeMillis();
                }

                // The interrupt from onDestroy ends this sleep early and ends this loop.
                try { Thread.sleep(2000); } catch (InterruptedException ignored) { return; }
            }
        }
    }

    /**
     * Each intercom callback, with whatever arguments, only asks for a throttled refresh of the
     * list.
     */
    @Override
    public void initIntercom(List<SIXmppThreadInfo> userInfoList) {
        requestRefresh();
    }

    @Override
    public void destoryIntercom(SIXmppThreadInfo intercom) {
        requestRefresh();
    }

    @Override
    public void newIntercom(SIXmppThreadInfo intercom, SIXmppMessage xmppMessage) {
        requestRefresh();
    }

    @Override
    public void updIntercomMems(SIXmppThreadInfo intercom) {
        requestRefresh();
    }

    @Override
    public void onBlogChanged(BlogInfo weikeInfo) {
        // Refreshes only the header entry, which MSG_RELOAD_THREADS fills from AppController's
        // newest unread notice. The thread list itself is not reloaded here.
        handler.sendEmptyMessage(MSG_RELOAD_THREADS);
    }

    // ========== 搜索 ==========
    private void initSearchBar() {
        // The list's search bar shows only its hint text. Tapping it opens a separate search
        // screen rather than filtering this list, so searchText is never filled here.
        searchBar = listView.searchBar;
        searchBar.searchView.setVisibility(View.GONE);
        searchBar.hintView.setVisibility(View.VISIBLE);
        searchBar.hintView.setText(getString(R.string.app_search_main_memo));

        searchBar.setOnClickListener(v -> openSearch());
    }

    private void openSearch() {
        mTitleView.onSearchStart();
        // searchType 1 opens MainSearchActivity, and any other value opens ContactSearchActivity.
        // Both use request code 999 and no transition animation.
        if (AppConfig.searchType == 1) {
            startActivityForResult(new Intent(activity, MainSearchActivity.class), 999);
            activity.overridePendingTransition(0, 0);
        } else {
            startActivityForResult(new Intent(activity, ContactSearchActivity.class), 999);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 ends the title's search state. The result code and data are
        // ignored.
        if (requestCode == 999) {
            mTitleView.onSearchFinish();
        }
    }

    // ========== 时区监听 ==========
    private void registerTimezoneReceiver() {
        // Called from onCreate. The matching unregister is in onDestroy, and both go through the
        // host activity.
        IntentFilter filter = new IntentFilter(ACTION_TIMEZONE_CHANGED);
        getActivity().registerReceiver(timezoneReceiver, filter);
    }

    // ========== 接口回调 ==========
    @Override public void onContactChanged(String xml) { requestRefresh(); }
    @Override public void onFriendNotice(String uid) { requestRefresh(); }
    /**
     * Refreshes only for a message this side sent whose status really changed away from draft or
     * error. Received messages and any other transition are ignored. msg.oldStatus is read without
     * a null check.
     */
    @Override public void statusChanged(SIXmppMessage msg, String number, String id) {
        if (msg.status != null && msg.status.ordinal() != msg.oldStatus.ordinal()) {
            if (msg.sourceType != null
                    && msg.sourceType.ordinal() == SIXmppMessage.SourceType.SEND_MESSAGE.ordinal()
                    && (msg.oldStatus.ordinal() == SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal()
                            || msg.oldStatus.ordinal() == SIXmppMessage.SendStatus.STATUS_ERROR.ordinal())) {
                requestRefresh();
            }
        }
    }
    /**
     * Marks pendingRefresh first, so the tick that performs this refresh also sends the
     * new-message broadcast.
     */
    @Override public void onNewMessageNotice(String xml) { pendingRefresh.set(true); requestRefresh(); }
    @Override public void onContactsSynced() { requestRefresh(); }
    @Override public void onAppNotice(String msg) { requestRefresh(); }
    @Override public void queryAllGroups() {}
    @Override public void updRoleType(String groupID, String memUID, SIXmppGroupInfo.RoleType roleType){}
    @Override public void removeMember(String groupId, String userId) { requestRefresh(); }
    @Override public void joinMember(String groupId, ArrayList<String> userIdList) { requestRefresh(); }
    @Override public void leaveGroup(String groupId, String userId) { requestRefresh(); }
    /**
     * Delegates to the base fragment and requests no refresh.
     */
    @Override public void finishNoti(String num) { super.finishNoti(num); }

    @Override
    public void contactPhotoUploadSuccess(PublicAccountData publicAccountData) {
    }

    @Override
    public void statusChanged(List<SIXmppMessage> list) {

    }

    @Override
    public void onDataChanged(String username) {
        // Fired by ImDataManager, to which this fragment subscribes in onCreate. The username is
        // not read.
        requestRefresh();
    }

    /**
     * Only sets the static flag, so it is cheap and can be called from any thread. The reload
     * itself happens later on the handler's thread through RefreshThread.
     */
    private void requestRefresh() {
        refreshRequested.set(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change resets the adapter and queues a refresh. The new
        // orientation then becomes the baseline.
        if (orientation != newConfig.orientation) {
            if (adapter != null) {
                adapter.reset();
            }
            requestRefresh();
            this.orientation = newConfig.orientation;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Dispatches title, header and banner clicks by view id. Every view here is bound in
        // bindClickListeners.
        if (id == R.id.yxTitle_Right_LL_RLRight) {
            Intent intent = new Intent(getActivity(), ContactMsgCenterActivity2.class);
            intent.putExtra("launch", 2);
            startActivity(intent);

        }else if (id == R.id.yxTitle_Right_LL_RLCenter) {
            onClickEvent(ButtonType.RIGHT_CENTER);

        }else if (id == R.id.yxTitle_Left_LL_RL) {
            Activity act = getActivity();
            if (act instanceof IMListFragmentActivity) {
                act.finish();
            } else if (AppLifecycleManager.isHomeActivity(act)) {
                onClickEvent(ButtonType.LEFT);
            }

        }else if (id == R.id.yxTitle_Center_Txt) {
            ScrollHelper.scrollToTop(true);

        }else if (id == R.id.im_thread_list_Button_sethead) {
            startActivity(new Intent(getActivity(), SelfInfoActivity.class));

        }else if (id == R.id.im_thread_list__Layout_warning) {
            // ClickGuard2 drops a rapid second tap so that reconnect is not started twice.
            if (ClickGuard2.isDoubleClick()) return;
            // With a bound phone number, the account is initialised if its username is empty, and
            // the notifier, data manager and chat helper singletons are fetched before
            // reconnecting. MSG_STATUS is sent whether or not a reconnect was started.
            if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                if (StringUtils2.isEmpty(ImManager.getInstance().getAccount().getUsername())) {
                    ImManager.getInstance().initAccount();
                }
                ChatNotifier.getInstance();
                ImDataManager.getInstance();
                ChatHelper.getInstance();
                ImManager.getInstance().reconnect();
            }
            handler.sendEmptyMessage(MSG_STATUS);

        }else if (id == R.id.im_create_group_tip) {
            createGroupTip.setVisibility(View.GONE);
            MyApplication.getApplicationInstance().preferencesProvider.setShowCreateGroupTip(Boolean.valueOf(false));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Adapter positions count the list header as row 0, so the session is at position - 1. A
        // position outside threads is logged and the menu item is declined by returning false.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatSession chatSession = null;
        try {
            chatSession = this.threads.get(menuInfo.position - 1);
        } catch (IndexOutOfBoundsException ex) {
            Log.warn(ex);
        }
        if (null == chatSession) {
            return false;
        }

        // The item ids match those added in onCreateContextMenu: 0 delete, 1 read or unread, 2
        // pin.
        switch (item.getItemId()) {
            case 0: //删除
            {
                // The notification is cancelled before the thread is deleted, while the session
                // object is still current.
                String cmpKey = chatSession.getId();
                ChatNotifier.getInstance().cancelNotification(chatSession);
                ImDataManager.getInstance().deleteThread(cmpKey);
                requestRefresh();
                return true;
            }
            case 1: //标记已读/未读
            {
                // The same item toggles. Unread messages are marked read and their notifications
                // cleared. A fully read thread is marked unread instead.
                if (chatSession.unreadCount.get() > 0) {
                    ChatNotifier.getInstance().markRead(chatSession.getId());
                    ChatNotifier.getInstance().clearNotification(chatSession.getId());
                    ChatNotifier.getInstance().cancelNotification(chatSession);
                    ChatNotifier.getInstance().resetUnread(chatSession);
                } else {
                    ImDataManager.getInstance().markUnread(chatSession.getId());
                }

                requestRefresh();
                return true;
            }
            case 2: // 置顶
            {
                // The flag is flipped: a pinned thread sends "0", an unpinned one sends "1". The
                // local pin changes only if the group or P2P setting update returns true, and the
                // last argument is true only for groups. Other session types are left alone.
                boolean isTop = ImDataManager.getInstance().isTop(chatSession);
                if (chatSession.getType() == ChatSession.ChatType.GROUP) {
                    if (ImDataManager.getInstance().updateGroupSetting(chatSession.getId(), "top", isTop ? "0" : "1")) {
                        ImDataManager.getInstance().setTop(chatSession.getId(), isTop ? "0" : "1", true);
                    }
                } else if (chatSession.getType() == ChatSession.ChatType.P2P) {
                    if (ImDataManager.getInstance().updateP2PSetting(chatSession.getId(), "top", isTop ? "0" : "1")) {
                        ImDataManager.getInstance().setTop(chatSession.getId(), isTop ? "0" : "1", false);
                    }
                }
                return true;
            }
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Listeners are registered here and removed in onDestroy. The two lists must stay in step,
        // or a listener would keep this fragment reachable after it is destroyed.
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.callDialer = new CallDialer(getActivity());
        this.appController = new AppController(getActivity());
        ImManager.getInstance().getConnection().addConnectionListener(this);
        Log.d("addOnDataChangeListener:" + this);
        ImDataManager.getInstance().addDataChangeListener(this);
        ImDataManager.getInstance().addContactListener(this.contactListener);
        ImManager.getInstance().getConnection().addSendMessageListener(this);
        ConfManager.addListener(this);
        MyApplication.getApplicationInstance().addListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_FC_NOTI", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_APP_NOTI", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_ENTER_CONTACTS", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_IM_LIVE_OP",this);
        // Live listening depends on AppConfig.liveEnabled. onDestroy checks the same flag before
        // removing the listener.
        if(AppConfig.liveEnabled) {
            LiveManager.addListener(this);
        }
        // 注册时区变化广播
        registerTimezoneReceiver();

        // Reads an encryptInfo extra from the launching intent and hands it on only when
        // non-empty.
        handleEncryptInfo();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Same header offset as onContextItemSelected, but without a bounds check.
        ChatSession session = this.threads.get(info.position - 1);
        if (session.unreadCount.get() > 0) {
            // Both labels use item id 1. The click handler decides between read and unread from
            // the unread count at click time.
            menu.add(0, 1, 0, getString(R.string.tag_readed));
        } else {
            menu.add(0, 1, 0, getString(R.string.tag_unread));
        }
        if (ImDataManager.getInstance().isTop(session)) {
            menu.add(0, 2, 1, getString(R.string.tag_cancel_top));
        } else {
            menu.add(0, 2, 1, getString(R.string.tag_set_top));
        }
        // The order arguments 0, 1 and 2 show read or unread first, then pin, then delete.
        menu.add(0, 0, 2, getString(R.string.delete));
    }

    private void handleEncryptInfo() {
        String encryptInfo = "";
        // A missing extra leaves the empty string, and TextUtils.isEmpty then skips processing.
        if (getActivity().getIntent().hasExtra("encryptInfo")) {
            encryptInfo = getActivity().getIntent().getStringExtra("encryptInfo");
        }
        if (!TextUtils.isEmpty(encryptInfo)) {
            AppLifecycleManager.processEncryptInfo(encryptInfo);
        }
    }

    private void bindClickListeners() {
        // Each title and banner control routes to this fragment's onClick.
        contentView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        contentView.findViewById(R.id.yxTitle_Right_LL_RLCenter).setOnClickListener(this);
        contentView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        contentView.findViewById(R.id.yxTitle_Center_Txt).setOnClickListener(this);
        contentView.findViewById(R.id.im_thread_list_Button_sethead).setOnClickListener(this);
        contentView.findViewById(R.id.im_thread_list__Layout_warning).setOnClickListener(this);
        createGroupTip.setOnClickListener(this);

        // 通话状态变化时更新通话状态栏
        coreListener = new CoreListenerStub() {
            // Call state changes are posted as MSG_CALL_STATE, so the status bar is updated from
            // UiHandler.handleMessage.
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State callState, String s) {
                handler.sendEmptyMessage(MSG_CALL_STATE);
            }
        };
        // Removed first thing in onDestroy, so call events stop reaching the handler.
        CallManager.addCoreListener((CoreListener) coreListener);
    }

    @Override
    public void onDestroy() {
        CallManager.removeCoreListener((CoreListener) coreListener);
        if (!threadStopped) {
            // Only this fragment's RefreshThread is stopped, through its interrupt.
            if (this.refreshThread != null && !this.refreshThread.isInterrupted()) {
                this.refreshThread.interrupt();
            }
        }
        // Each manager is touched only if isCreated reports it exists, so teardown calls
        // getInstance only on managers that are already there.
        if (ImManager.isCreated()) {
            ImManager.getInstance().getGroupManager().removeGroupManagerListener(this);
            ImManager.getInstance().getConnection().removeIntercomManageListener(this);
            ImManager.getInstance().getConnection().removeSendMessageListener(this);
            ImManager.getInstance().getConnection().removeConnectionListener(this);
            ConfManager.removeListener(this);
            ImManager.getInstance().syncCallback = null;
        }
        if (ImDataManager.isCreated()) {
            Log.d("removeOnDataChangeListener:" + this);
            ImDataManager.getInstance().removeDataChangeListener(this);
            ImDataManager.getInstance().removeContactListener(this.contactListener);
        }
        MyApplication.getApplicationInstance().removeListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
        MyApplication.getApplicationInstance().removeListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
        MyApplication.getApplicationInstance().removeListener("LISTENER_FC_NOTI", this);
        MyApplication.getApplicationInstance().removeListener("LISTENER_APP_NOTI", this);
        MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_ENTER_CONTACTS", this);
        MyApplication.getApplicationInstance().removeListener("LISTENER_IM_LIVE_OP",this);
        // The receiver is unregistered after super.onDestroy() returns and through getActivity().
        // This relies on the fragment still being attached at this point.
        super.onDestroy();

        if (timezoneReceiver != null) {
            getActivity().unregisterReceiver(timezoneReceiver);
        }

        if(AppConfig.liveEnabled){
            LiveManager.removeListener(this);
        }

        // Called last, after every other listener has been removed.
        listView.unregisterNoti();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a second rapid tap so that one conversation screen is not opened twice.
        if (ClickGuard2.isDoubleClick()) return;
        // Shifts past the header row: position 1 maps to threads.get(0).
        position--;
        // Opens a thread only while the thread map is non-null. The session still comes from the
        // local threads list.
        if (null != ImDataManager.getInstance().getThreadMap()) {
            ChatSession session = this.threads.get(position);
            switch (session.getType()) {
                case BATCH:
                    Intent batchMessageListIntent = new Intent(getActivity(), IMBatchMessageListActivity.class);
                    batchMessageListIntent.putExtra("data", session.getId());
                    startActivity(batchMessageListIntent);
                    break;
                case P2P:
                    // The system-message id gets its own screen. Every other P2P id opens the
                    // normal dialogue screen.
                    if (ContactNameResolver.SYS_MSG_ID.equals(session.getId())) {
                        Intent sysMessageListIntent = new Intent(getActivity(), IMSysMessageListActivity.class);
                        sysMessageListIntent.putExtra("data", session.getId());
                        startActivity(sysMessageListIntent);
                    } else {
                        Intent dialogueMessageListIntent = new Intent(getActivity(), IMMessageListActivity.class);
                        // The unread count read at click time goes with the thread id to the P2P
                        // and group screens.
                        dialogueMessageListIntent.putExtra("unreadMsgCount", session.unreadCount.get());
                        dialogueMessageListIntent.putExtra("data", session.getId());
                        startActivity(dialogueMessageListIntent);
                    }
                    break;
                case GROUP:
                    Intent groupMessageListIntent = new Intent(getActivity(), IMGroupMessageListActivity.class);
                    groupMessageListIntent.putExtra("unreadMsgCount", session.unreadCount.get());
                    groupMessageListIntent.putExtra("data", session.getId());
                    startActivity(groupMessageListIntent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the new-message broadcast each time the screen resumes, independently of
        // pendingRefresh.
        Intent fcIntent = new Intent("ONCON_IM_RECVNEWMSG");
        AppLifecycleManager.sendBroadcast(MyApplication.getApplicationInstance(), fcIntent);

        // Mode -1 sets the warning bar from network availability at once. MSG_WARNING then
        // reconnects and corrects the bar from the connection status, after 0 ms when the network
        // is available and 2000 ms when it is not.
        setWarningVisibility(-1);
        boolean isWifiConnected = NetworkUtils2.isNetworkAvailable(this.activity);
        this.handler.sendEmptyMessageDelayed(MSG_WARNING, isWifiConnected ? 0L : 2000L);

        // Reloads synchronously on resume rather than through the throttled flag.
        reloadThreads();

        AnalyticsAgent.onEvent(AppConstants.EVENT_IM_LIST);
        AnalyticsAgent.onEvent(getActivity().getApplicationContext(), AppConstants.PAGE_IM_LIST, null, null);

        showNoEnterAccountPromptView();
    }

    @Override
    public void refreshHeader() {
        // Refreshes the header entry only, the same as onBlogChanged.
        this.handler.sendEmptyMessage(MSG_RELOAD_THREADS);
    }

    @Override
    public void showNoEnterAccountPromptView() {
        // Existing prompt views are removed before the role check. A call made while another is
        // running does nothing.
        if (promptUpdating.compareAndSet(false, true)) {
            for (int i = 0; i < topLayout.getChildCount(); i++) {
                View child = topLayout.getChildAt(i);
                if (child instanceof NoEnterAccountPromptView) {
                    topLayout.removeView(child);
                }
            }
            // If the user may act, the list, title, warning bar and call bar are enabled.
            // Otherwise the prompt is laid over topLayout and all four are disabled.
            if (canDealByUserRole()) {
                listView.setEnabled(true);
                mTitleView.titleLayout.setEnabled(true);
                warningLayout.setEnabled(true);
                incallStatusBar.setEnabled(true);
            } else {
                if (promptView == null) {
                    promptView = new NoEnterAccountPromptView(activity);
                }
                topLayout.addView(promptView);
                listView.setEnabled(false);
                mTitleView.titleLayout.setEnabled(false);
                warningLayout.setEnabled(false);
                incallStatusBar.setEnabled(false);
            }
            promptUpdating.set(false);
        }
    }

    private void reloadThreads() {
        // Runs only when no other reload holds loadingFlag. The finally block releases the flag
        // even after an error, which is logged.
        if (loadingFlag.compareAndSet(false, true)) {
            try {
                // Queues the header refresh before the list is rebuilt. It runs after this method
                // returns when called on the handler's thread.
                handler.sendEmptyMessage(MSG_RELOAD_THREADS);
                threads.clear();
                // Copies the current thread-map values into the shared list, then sorts it and
                // notifies the adapter so that listView and adapter show the new order.
                threads.addAll(ImDataManager.getInstance().getThreadMap().values());
                ChatMessageUtils2.sort(threads, sorter);
                adapter.notifyDataSetChanged();
                listView.invalidate();
            } catch (Throwable ex) {
                Log.error(ex);
            } finally {
                loadingFlag.set(false);
            }
        }
    }

    private void reload() {
    }

    public class ClearCacheTask extends AsyncTask<String, Integer, String> { //清除缓存任务
        /**
         * Set in doInBackground from the first parameter: "1", "3", or anything else to delete
         * everything.
         */
        public String mode = "";

        @Override
        public String doInBackground(String... params) {
            mode = params[0];
            try {
                // Mode "1" deletes messages older than DateUtils2.getCutoffTimeOne(), mode "3"
                // uses getCutoffTimeThree(), and any other value deletes all messages.
                if ("1".equals(mode)) {
                    ImDataManager.getInstance().deleteMessagesBefore(DateUtils2.getCutoffTimeOne());
                } else if ("3".equals(mode)) {
                    ImDataManager.getInstance().deleteMessagesBefore(DateUtils2.getCutoffTimeThree());
                } else {
                    ImDataManager.getInstance().deleteAllMessages();
                }

                // After the data is deleted, all notifications are cancelled and the four
                // message-list screen types are closed through localeManager.
                ChatNotifier.getInstance().cancelAll();

                MyApplication.getApplicationInstance().localeManager.finishActivity(IMMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.finishActivity(IMGroupMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.finishActivity(IMBatchMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.finishActivity(IMSysMessageListActivity.class);
                String rootPath = "";
                // Without mounted external storage, the root is the app's internal files directory
                // plus "oncon". Otherwise it is PathUtils.getRootPath().
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    rootPath = IMListFragment.this.getActivity().getFilesDir().getAbsolutePath() + File.separator + "oncon" + File.separator;
                } else {
                    rootPath = PathUtils.getRootPath();
                }
                File f;
                // Files use the same rule as messages: picture, file and root directories lose
                // entries older than the cutoff in modes "1" and "3", and are deleted recursively
                // otherwise. A directory that does not exist is skipped.
                if ("1".equals(mode)) {
                    f = new File(PathUtils.getOnconPicDir());
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeOne()).longValue());
                    }
                    f = new File(PathUtils.getOnconFilesDir());
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeOne()).longValue());
                    }

                    f = new File(rootPath);
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeOne()).longValue());
                    }
                } else if ("3".equals(mode)) {
                    f = new File(PathUtils.getOnconPicDir());
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeThree()).longValue());
                    }
                    f = new File(PathUtils.getOnconFilesDir());
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeThree()).longValue());
                    }
                    f = new File(rootPath);
                    if (f.exists()) {
                        FileUtils.deleteOlderThan(f, Long.valueOf(DateUtils2.getCutoffTimeThree()).longValue());
                    }
                } else {
                    f = new File(PathUtils.getOnconPicDir());
                    if (f.exists()) {
                        FileUtils.deleteRecursively(f);
                    }
                    f = new File(PathUtils.getOnconFilesDir());
                    if (f.exists()) {
                        FileUtils.deleteRecursively(f);
                    }
                    f = new File(rootPath);
                    if (f.exists()) {
                        FileUtils.deleteRecursively(f);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        /**
         * Hides the progress dialog from the clean button. A host that is not a
         * FragmentBaseActivity, or a detached fragment, only causes a printed exception.
         */
        @Override
        public void onPostExecute(String result) {
            try {
                ((FragmentBaseActivity) IMListFragment.this.getActivity()).hideProgressDialog();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public class UiHandler extends Handler { //界面消息入口
        public UiHandler() {

        }

        /**
         * Runs on the Looper the handler was bound to. Codes with no case are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    reloadThreads();
                    break;
                case MSG_STATUS:
                    // MSG_STATUS and MSG_SYNC do the same thing: they pass the connection status
                    // to setWarningVisibility.
                    setWarningVisibility(ImManager.getInstance().getConnection().getConnectionStatus());
                    break;
                case MSG_SYNC:
                    setWarningVisibility(ImManager.getInstance().getConnection().getConnectionStatus());
                    break;
                case MSG_WARNING:
                    // Does the same reconnect steps as a tap on the warning bar. It then schedules
                    // MSG_STATUS 0 ms or 2000 ms later, depending on network availability. Without
                    // a bound phone number nothing happens.
                    if (!StringUtils2.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                        if (StringUtils2.isEmpty(ImManager.getInstance().getAccount().getUsername())) {
                            ImManager.getInstance().initAccount();
                        }
                        ChatNotifier.getInstance();
                        ImDataManager.getInstance();
                        ChatHelper.getInstance();
                        ImManager.getInstance().reconnect();
                        boolean isWifiConnected = NetworkUtils2.isNetworkAvailable(activity);
                        handler.sendEmptyMessageDelayed(MSG_STATUS, isWifiConnected ? 0L : 2000L);
                    }
                    break;
                case MSG_RELOAD_THREADS: {
                    // Sets the header entry to the newest unread notice title, or to an empty
                    // string when there is none.
                    BlogInfo blog = appController.getNewNoReadFcNoti();
                    if (blog != null) {
                        IMListFragment.this.listView.refreshEntry(IMListFragment.this.getActivity(), false, blog.title);
                    } else {
                        IMListFragment.this.listView.refreshEntry(IMListFragment.this.getActivity(), false, "");
                    }
                    break;

                }
                case MSG_RELOAD: {
                    reload();
                    break;
                }
                case MSG_CALL_STATE: {
                    // Updated on each call state change and once when the view is built.
                    updateIncallStatus();
                    break;
                }
                case MSG_SHOW_CLEAR_DIALOG: {
                    // Posted by checkWeeklyClean when the message count is over its threshold.
                    clearDialog.show();
                    break;
                }
                case MSG_CLEAR_CACHE: {
                    // The value comes from checkWeeklyClean's stored choice. Only "1" and "3"
                    // start a ClearCacheTask, and an empty or other value does nothing. No
                    // progress dialog is shown on this path.
                    String cache = (String) msg.obj;
                    if (!TextUtils.isEmpty(cache)) {
                        if (!TextUtils.isEmpty(cache)) {
                            if ("1".equals(cache)) {
                                new ClearCacheTask().execute(new String[]{"1"});
                            } else if ("3".equals(cache)) {
                                new ClearCacheTask().execute(new String[]{"3"});
                            }
                        } else {
                            new ClearCacheTask().execute(new String[]{"3"});
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置Warning显示标志位
     *
     * @param mode 显示模式
     */
    private void setWarningVisibility(int mode) {
        // Mode -1 follows network availability, 1 shows the bar, 0 and 2 hide it, and any other
        // value leaves it unchanged. A missing warningLayout returns early, and any exception is
        // logged.
        try {
            boolean isWifiConnected = NetworkUtils2.isNetworkAvailable(this.activity);
            if (warningLayout == null) {
                return;
            }
            // Views are changed only while the fragment is attached.
            if (isAdded()) {
                switch (mode) {
                    case -1:
                        if (!isWifiConnected) {
                            warningLayout.setVisibility(View.VISIBLE);
                        } else {
                            warningLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        warningLayout.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        warningLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        warningLayout.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Throwable t) {
            Log.error(t);
        }
    }

    @Override
    public void loginStatusChanged(int arg0, String arg1) {
        // Re-reads the connection status after 0 ms, or after 2000 ms while the network is
        // unavailable. The arguments are not used.
        boolean isWifiConnected = NetworkUtils2.isNetworkAvailable(this.activity);
        this.handler.sendEmptyMessageDelayed(MSG_STATUS, isWifiConnected ? 0L : 2000L);
    }

    private void checkAccountSync() {
        // Badge sync runs only for a non-empty stored value that is not "9999".
        String commEmail = MyApplication.getApplicationInstance().preferencesProvider.getCommEmail();
        if (!TextUtils.isEmpty(commEmail) && !commEmail.equals("9999")) {
            AppBadgeHelper.sync();
        }
    }

    // 定时清理垃圾信息
    private void checkWeeklyClean() {
        // Runs off the main thread. Its only UI effects go through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取当前执行时间
                Long currentTime = System.currentTimeMillis();
                // 获取上次执行时间
                String exeTime = AccountData.getInstance().getCheckTime();
                String chioceItem = AccountData.getInstance().getChioceItem();
                // An empty stored time counts as 0. A non-numeric string would throw
                // NumberFormatException inside this thread.
                Long mexeTime = TextUtils.isEmpty(exeTime) ? 0L : Long.valueOf(exeTime);
                // On the first run it only records the time, so the first check happens on a later
                // launch.
                if (mexeTime == 0L) {
                    AccountData.getInstance().setCheckTime(String.valueOf(currentTime));
                } else {
                    long times = 0l;
                    times = currentTime - mexeTime;
                    // 604800000 ms is seven days. For example, a last check 8 days ago gives
                    // 691200000 > 604800000, so the time is stamped again and a cleanup is chosen.
                    // A check 6 days ago does nothing and keeps the old stamp.
                    if (times > 604800000L) {
                        AccountData.getInstance().setCheckTime(String.valueOf(currentTime));
                        long msg = ImDataManager.getInstance().getMessageCount();
                        // More than 10000 stored messages asks the user through the dialog.
                        // Otherwise the stored choice is cleaned without asking, through
                        // MSG_CLEAR_CACHE.
                        if (10000 < msg) {
                            handler.sendEmptyMessage(MSG_SHOW_CLEAR_DIALOG);
                        } else {
                            handler.obtainMessage(MSG_CLEAR_CACHE, chioceItem).sendToTarget();
                        }
                    }
                }

            }
        }).start();
    }

    @Override
    public void queryMember(String members) {
        // This group callback and the ones after it only request a throttled refresh. Their
        // arguments are not read.
        requestRefresh();
    }

    @Override
    public void onGroupDissolved(String groupId, String dissolveType) {
        requestRefresh();
    }

    @Override
    public void updGroupName(String groupId, String groupName) {
        requestRefresh();
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo group) {
        requestRefresh();
    }

    @Override
    public void onMemberInvited(String groupId, String inviteName) {
        requestRefresh();
    }

    @Override
    public void onMemberExited(String groupId, String exitName) {
        requestRefresh();
    }

    @Override
    public void onSwitchChanged(boolean flag) {
        // Only a switch turned on requests a refresh. Turning it off leaves the list as is.
        if (flag) {
            requestRefresh();
        }
    }

    /** A group's live started or ended: the thread rows show it, so the list reloads. */
    @Override
    public void onLiveAdded(String liveId, String groupId) {
        requestRefresh();
    }

    @Override
    public void onLiveRemoved(String liveId, String groupId) {
        // Same as onLiveAdded: the ids are not read.
        requestRefresh();
    }

    @Override
    public void onLiveStarted() {
        requestRefresh();
    }

    @Override
    public void onLiveOperation(HashMap<String, String> params) {
        // For type "59", a refresh is requested when subType is "1" or "2", or when subType is
        // empty and liveState is "1" or "0". For type "60", only opType "6" refreshes. A params
        // map without these keys refreshes nothing.
        String type = params.get("type");
        if ("59".equals(type)) {
            String liveState = params.get("liveState");
            String subType = params.get("subType");
            if ((TextUtils.isEmpty(subType) && "1".equals(liveState)) ||
                    "1".equals(subType) ||
                    (TextUtils.isEmpty(subType) && "0".equals(liveState)) ||
                    "2".equals(subType)) {
                requestRefresh();
            }
        } else if ("60".equals(type)) {
            String opType = params.get("opType");
            if ("6".equals(opType)) {
                requestRefresh();
            }
        }
    }

    /**
     * 更新通话状态栏
     */
    private void updateIncallStatus() {
        // Only the first active call is checked. A conference number returns early and leaves the
        // bar as it is. An Idle call hides the bar, and any other state refreshes it. With SIP
        // disabled or no calls, the bar is hidden.
        if (AppConfig.sipEnabled && CallManager.getCallCount() != 0) {
            Call currentCall = CallManager.getCore().getCalls()[0];
            String remoteNumber = currentCall.getRemoteAddress().getUsername();
            if (ConfManager.isConfNumber(remoteNumber)) {
                return;
            }
            if (currentCall.getState() == Call.State.Idle) {
                if (this.incallStatusBar != null) {
                    this.incallStatusBar.hide();
                }
            } else {
                if (this.incallStatusBar != null) {
                    this.incallStatusBar.refresh();
                }
            }
        }else{
            if (this.incallStatusBar != null) {
                this.incallStatusBar.hide();
            }
        }
    }

    @Override
    public void onSyncResult(ApiResult sa) {
        // Only a non-null, successful sync result requests a refresh.
        if (sa != null && sa.isSuccess()) {
            requestRefresh();
        }
    }

    @Override
    public void onAccountChanged(String arg0) {
        // Account and public-account changes, and a changed conference list, each request a
        // throttled refresh.
        requestRefresh();
    }

    @Override
    public void onPublicAccountChanged(String fromNumber, String officialId) {
        requestRefresh();
    }

    @Override
    public void onConfListChanged(List<ConfData> confs) {
        requestRefresh();
    }

    @Override
    public void onConfUpdated(ConfData conf) {

    }

    @Override
    public void onConfMembersChanged(String status, String number, List<ConfMember> members) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onSyncError(String num) {

    }

}
