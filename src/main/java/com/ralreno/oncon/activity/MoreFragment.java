/*
 * Builds the account's "me" screen, which shows the head image, the formatted phone number, the
 * nickname and a RecyclerView of app entries grouped into sections. Background threads query the
 * nickname and the app list through TeamsHubApiClient and post Messages to uiHandler, which
 * updates the views on its looper thread. Nicknames are cached in nickNameHelper, app groups in
 * FriendCircleStorage under cacheKey, and the time of the last good app-list load in
 * settingsStore. Every group list is flattened by buildDisplayItems into displayItems, which is
 * the same list the adapter draws. initViews must run before the other methods, because they use
 * the views and appAdapter it assigns.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.MyFragmentAppListAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.MoreCustomBean;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AvatarLoader;
import unnamed.FriendCircleStorage;
import unnamed.ShareHelper;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * 我的
 */

public class MoreFragment extends BaseFragment implements HeadBitmapData.LoadHeadBitmapCallback {

    public static final String syncResultKey = "sync_result";

    public RoundAngleImageView headImage;
    public TextView nicknameView;
    public TextView phoneView;

    public NickNameHelper nickNameHelper;
    public RecyclerView listView;


    /**
     * Message codes dispatched by UiHandler's switch. They are distinct values (1, 2, 3, 5, 6), so
     * no two cases collide.
     */
    public static final int MSG_NICKNAME_LOADED = 1;
    public static final int MSG_NICKNAME_LOADING = 2;
    public static final int MSG_HEAD_LOADED = 3;

    public ImageView qrcodeLogo;

    /**
     * Mixed list of String markers ("title" before each group, "bottom" at the end) and
     * PersonAppData entries. initViews passes this same instance to the adapter, so it is cleared
     * and refilled in place and then notifyDataSetChanged is called, never replaced.
     */
    public ArrayList<Object> displayItems = new ArrayList<>();
    public MyFragmentAppListAdapter appAdapter;
    public Activity activity;
    /**
     * Created when the fragment object is constructed. The no-argument Handler constructor binds
     * to the constructing thread's Looper, so messages sent from the worker threads are handled
     * there.
     */
    public UiHandler uiHandler = new UiHandler(this);
    public SwipeRefreshLayout refreshLayout;
    /**
     * Storage key under which the last successful server app list is saved as a MoreCustomBean and
     * read back by loadCustomAppGroups.
     */
    public static String cacheKey = "oncon_me_data";
    public static final int MSG_APP_DATA_LOADED = 5;
    public static final int MSG_APP_LIST_SET = 6;
    public View rootView;

    /**
     * Loads the head picture of the bound phone number into headImage. It runs on resume and again
     * after each MSG_HEAD_LOADED.
     */
    private void showHeadImage() {
        AvatarLoader.loadHead(headImage, AccountData.getInstance().getBindphonenumber());
    }

    /**
     * Runs only when NICKNAME_SYNC is on. MSG_NICKNAME_LOADING goes out first so the view shows
     * the cached nickname or a loading text while the blocking query runs off the main thread. A
     * null result sends nothing further, so that text stays.
     */
    private void fetchNickname() {
        if (AppConfig.NICKNAME_SYNC) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = uiHandler.obtainMessage();
                    message.what = MSG_NICKNAME_LOADING;
                    uiHandler.sendMessage(message);
                    TeamsHubApiClient client = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                    ApiResult result = client.queryNickname(StringUtils2.formatMobile(AccountData
                            .getInstance().getBindphonenumber()));
                    if (result != null) {
                        Message message_nickname = uiHandler.obtainMessage();
                        message_nickname.what = MSG_NICKNAME_LOADED;
                        message_nickname.obj = result;
                        uiHandler.sendMessage(message_nickname);
                    }
                }
            }).start();
        }
    }

    /**
     * Fallback app list. The first group holds up to four entries, chosen by the SHOW_* flags, and
     * the second always holds the settings entry. With every flag off, displayItems becomes
     * ["title", settings, "bottom"], because buildDisplayItems skips the empty first group.
     */
    private void buildDefaultAppGroups() {
        ArrayList<MoreFragmentAppGroupData> groups = new ArrayList<>();
        MoreFragmentAppGroupData group1 = new MoreFragmentAppGroupData();
        groups.add(group1);
        ArrayList<PersonAppData> group1Datas = new ArrayList<>();
        group1.groupDatas = group1Datas;
        // 数据
        if (AppConfig.SHOW_CUSTOMER) {
            // 客户
            PersonAppData customer = new PersonAppData();
            customer.app_type = "onconme";
            customer.app_name = activity.getString(R.string.customer);
            customer.app_load_url = "oncon/me/customer";
            group1Datas.add(customer);
        }

        if (AppConfig.SHOW_MY_FAVORITES) {
            // 我的收藏
            PersonAppData myfavorites = new PersonAppData();
            myfavorites.app_type = "onconme";
            myfavorites.app_name = activity.getString(R.string.my_coll);
            myfavorites.app_load_url = "oncon/me/myfavorites";
            group1Datas.add(myfavorites);

        }
        if (AppConfig.SHOW_TELL_FRIEND) {
            // 告诉朋友
            PersonAppData myfavorites = new PersonAppData();
            myfavorites.app_type = "onconme";
            myfavorites.app_name = activity.getString(R.string.tell_friend);
            myfavorites.app_load_url = "oncon/me/tellfriends";
            group1Datas.add(myfavorites);
        }
        if (AppConfig.SHOW_MY_QUESTION) {
            // 我有问题
            PersonAppData myfavorites = new PersonAppData();
            myfavorites.app_type = "onconme";
            myfavorites.app_name = activity.getString(R.string.my_question);
            myfavorites.app_load_url = "oncon/me/advice";
            group1Datas.add(myfavorites);
        }

        MoreFragmentAppGroupData group2 = new MoreFragmentAppGroupData();
        groups.add(group2);
        ArrayList<PersonAppData> group2Datas = new ArrayList<>();
        group2.groupDatas = group2Datas;

        // 设置
        PersonAppData group2data1 = new PersonAppData();
        group2data1.app_type = "onconme";
        group2data1.app_name = activity.getString(R.string.setting);
        group2data1.app_load_url = "oncon/me/settings";
        group2Datas.add(group2data1);

        buildDisplayItems(groups);
    }

    /**
     * Background fetch of the server app list. A null result, or sync being off, only stops the
     * swipe refresh spinner.
     */
    private void fetchAppList() {
        if (AppConfig.APP_LIST_SYNC) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TeamsHubApiClient client = new TeamsHubApiClient
                            (MyApplication.getApplicationInstance());
                    ApiResult result = client.getOnconAppList(StringUtils2.formatMobile(AccountData
                            .getInstance().getBindphonenumber
                                    ()));
                    if (result != null) {
                        Message message_data = uiHandler.obtainMessage();
                        message_data.what = MSG_APP_DATA_LOADED;
                        message_data.obj = result;
                        uiHandler.sendMessage(message_data);
                    } else {
                        // The refresh spinner is a view, so stopping it is posted back to the
                        // handler's thread instead of being done on the worker thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            }).start();

        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void headBitmapLoaded(String number, Bitmap bmp) {
        // The callback may arrive on any thread. It is turned into a message so that showHeadImage
        // runs on the handler's thread.
        uiHandler.sendEmptyMessage(MSG_HEAD_LOADED);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.more_personInfo) {// 我的个人信息
            AnalyticsAgent.logEvent(getActivity().getApplicationContext(),
                    AppConstants.EVENT_MORE_PERSON_INFO);
            Intent intent = new Intent(getActivity(), SelfInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tell_friend) { // 告诉朋友

        } else if (v.getId() == R.id.more_question) { // 有问题

        } else if (v.getId() == R.id.more_setting) { // 设置

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that buildDefaultAppGroups can resolve string resources.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // When the fragment's view is recreated, the inflated rootView is reused and
        // initialization is not repeated. It must first be detached from its old parent, because a
        // View can have only one parent and adding it again would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_more, container, false);
            nickNameHelper = new NickNameHelper(AccountData
                    .getInstance().getUsername());
            initViews(rootView);
            setupListeners();
            refreshUserInfo();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupListeners added under the same key.
        MyApplication.getApplicationInstance().removeListener("LISTENER_CONTACT_PHOTO_UPLOAD",
                this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ShareHelper.clearInstance();
    }

    @Override
    public void onResume() {
        // Shows the nickname and head image, fills an empty list from the cache or the defaults,
        // then fetches from the server when more than APP_LIST_SYNC_INTERVAL has passed since the
        // last stored load or when a refresh was requested.
        refreshNickname();
        showHeadImage();

        long lastLoadData = MyApplication.getApplicationInstance()
                .settingsStore.getAppListLoadTime();
        long curent_time = System.currentTimeMillis();
        if (appAdapter.getItemCount() == 0) {
            loadCustomAppGroups();
        }
        if (curent_time - lastLoadData > AppConfig.APP_LIST_SYNC_INTERVAL
                || AppConfig.APP_LIST_NEED_REFRESH) {
            if (AppConfig.APP_LIST_NEED_REFRESH) {
                // Flipping a true flag sets it to false, so one request forces exactly one extra
                // fetch.
                AppConfig.APP_LIST_NEED_REFRESH = !AppConfig.APP_LIST_NEED_REFRESH;
            }
            fetchAppList();
        }
        super.onResume();
    }

    /**
     * A null or empty input returns before clear(), so the list keeps its earlier content. Groups
     * that are null or empty get no title. For groups A (2 entries), B (0) and C (1), the result
     * is title, A0, A1, title, C0, bottom.
     */
    private synchronized void buildDisplayItems(ArrayList<MoreFragmentAppGroupData> groupDatasList) {
        if (groupDatasList == null) {
            Log.d("groupDatasList is null");
            return;
        }
        Log.d("groupDatasList's size:" + groupDatasList.size());
        if (groupDatasList.size() == 0) {
            return;
        }
        displayItems.clear();
        for (int i = 0; i < groupDatasList.size(); i++) {
            MoreFragmentAppGroupData moreFragmentAppGroupData = groupDatasList.get(i);
            if (moreFragmentAppGroupData != null) {
                if (moreFragmentAppGroupData.groupDatas != null && moreFragmentAppGroupData
                        .groupDatas.size() > 0) {
                    displayItems.add("title");
                    int j = 0;
                    for (PersonAppData data : moreFragmentAppGroupData.groupDatas) {
                        // idx restarts at 0 in each group, so it gives an entry's position within
                        // its own group, not within displayItems.
                        data.idx = j++;
                        displayItems.add(data);
                    }
                }
            }
        }
        if (displayItems.size() > 0) {
            // The trailing marker is added only when at least one group produced items.
            displayItems.add("bottom");
        }
        appAdapter.notifyDataSetChanged();
    }

    private void setupListeners() {
        rootView.findViewById(R.id.more_personInfo).setOnClickListener(this);

        MyApplication.getApplicationInstance().addListener(
                "LISTENER_CONTACT_PHOTO_UPLOAD", this);

        // Pull-to-refresh reloads the head image, the nickname and the app list. Only the app-list
        // path stops the spinner, either in fetchAppList or in the MSG_APP_DATA_LOADED case.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // headimg information
                // 读取或更新 头像缓存
                HeadBitmapData.getInstance().loadAndCallbackWhenUpd(AccountData
                        .getInstance().getBindphonenumber(), HeadBitmapData.CHECK_timestamp.upd, MoreFragment.this);
                fetchNickname();
                fetchAppList();
            }
        });
    }

    /**
     * Uses the cached server groups when a bean with a non-null list is stored. applyAppGroups
     * still falls back to the defaults when that list is empty. With no cache, the defaults are
     * built directly.
     */
    private void loadCustomAppGroups() {
        Object obj = FriendCircleStorage.readObject(cacheKey, MyApplication.getApplicationInstance());
        MoreCustomBean moreCustomBean = (MoreCustomBean) obj;
        if (moreCustomBean != null && moreCustomBean.moreFragmentAppGroupDatas != null) {
            Log.d("moreCustomBean2 and moreCustomBean2" +
                    ".moreFragmentAppGroupDatas are not empty");
            applyAppGroups(moreCustomBean.moreFragmentAppGroupDatas);

        } else {
            Log.d("moreCustomBean2 or moreCustomBean2" +
                    ".moreFragmentAppGroupDatas is empty");
            buildDefaultAppGroups();
        }

    }

    /**
     * nickNameHelper.find returns the nickname at index 0 and its save time, in "yyyy-MM-dd
     * HH:mm:ss" form, at index 1. With no time, the view is cleared and a fetch starts. Otherwise
     * the cached name is shown and refetched only when older than 24*60*60*1000 = 86,400,000 ms. A
     * time that fails to parse is only logged, so no fetch starts.
     */
    @SuppressLint("SimpleDateFormat")
    public void refreshNickname() {
        String nickname = null;
        String pre_time = null;
        String[] strings = nickNameHelper.find(StringUtils2.formatMobile(AccountData
                .getInstance().getBindphonenumber()));
        nickname = strings[0];
        pre_time = strings[1];
        // 判断最后时间，超过一天，发起新的请求

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (StringUtils2.isEmpty(pre_time)) {
                nicknameView.setText("");
                fetchNickname();
            } else {
                nicknameView.setText(nickname);
                Date pre_dt = mSimpleDateFormat.parse(pre_time);
                if (System.currentTimeMillis() - pre_dt.getTime() > 24 * 60 * 60 * 1000) {
                    fetchNickname();
                }
            }
        } catch (ParseException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Requests the head bitmap with an update check. Completion arrives through headBitmapLoaded,
     * which then redraws the image.
     */
    public void refreshUserInfo() {
        HeadBitmapData.getInstance().loadAndCallbackWhenUpd(AccountData
                .getInstance().getBindphonenumber(), HeadBitmapData.CHECK_timestamp.upd, this);
        phoneView.setText(StringUtils2.formatMobile(AccountData.getInstance().getBindphonenumber()));
    }


    public void initViews(View rootView) {
        // mTitleView is a field inherited from BaseFragment. setTitleSkinEnable below works on the
        // title found here.
        mTitleView = rootView.findViewById(R.id.more_title);
        headImage = rootView.findViewById(R.id.mng_selfinfo_IV_headpic);
        nicknameView = rootView.findViewById(R.id.nickname_v);
        phoneView = rootView.findViewById(R.id.tel_v);
        refreshLayout = rootView.findViewById(R.id.refreshL);

        listView = rootView.findViewById(R.id.more_listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        // The adapter wraps displayItems itself, which is why buildDisplayItems only has to mutate
        // that list and notify.
        appAdapter = new MyFragmentAppListAdapter(getContext(), displayItems);
        listView.setAdapter(appAdapter);

        qrcodeLogo = rootView.findViewById(R.id.more_qrcode_logo);
        if (AppConfig.SHOW_QRCODE_LOGO)
            qrcodeLogo.setVisibility(View.VISIBLE);
        else
            qrcodeLogo.setVisibility(View.GONE);
        setTitleSkinEnable();

    }


    /**
     * Handles every background result on its looper thread. It reaches the fragment through
     * fragmentRef for some calls and reads the outer fields directly for the others.
     */
    public class UiHandler extends Handler {
        public WeakReference<MoreFragment> fragmentRef;

        public UiHandler(MoreFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApiResult result = null;
            switch (msg.what) {
                case MSG_HEAD_LOADED:
                    MoreFragment f = fragmentRef.get();
                    f.showHeadImage();
                    break;
                case MSG_NICKNAME_LOADING:
                    // Shows the cached nickname while the query runs. Only when that is null or
                    // empty does it show the loading string instead.
                    String[] sold = nickNameHelper.find(StringUtils2.formatMobile(AccountData
                            .getInstance().getBindphonenumber()));
                    if (sold[0] != null && !"".equals(sold[0])) {
                        nicknameView.setText(sold[0]);
                    } else {
                        nicknameView.setText(MyApplication.getApplicationInstance()
                                .getResources().getString(R.string.loading));
                    }
                    break;
                case MSG_NICKNAME_LOADED:
                    result = (ApiResult) msg.obj;
                    // On success the data is the nickname String. It is shown and stored in
                    // nickNameHelper for refreshNickname's next age check. On failure a toast
                    // appears only if nothing is displayed yet, so a cached name hides the error.
                    if (result.isSuccess()) {
                        String nickname = (String) result.getData();
                        nicknameView.setText(nickname);
                        nickNameHelper.add(StringUtils2.formatMobile(AccountData
                                .getInstance().getBindphonenumber()), nickname);
                    } else {
                        if (TextUtils.isEmpty(nicknameView.getText()))
                            fragmentRef.get().toastToMessage(R.string.loding_nickname_fail);
                    }
                    break;
                case MSG_APP_DATA_LOADED:
                    result = (ApiResult) msg.obj;
                    ArrayList<MoreFragmentAppGroupData> datas = null;
                    // A successful, non-null list records the load time, is cached under cacheKey
                    // and is displayed. Any other outcome falls back to the cache or the defaults.
                    // The spinner is stopped in every branch.
                    if (result.getStatus() != null && result.isSuccess()) {
                        datas = (ArrayList<MoreFragmentAppGroupData>) result.getData();
                        if (datas != null) {
                            MyApplication.getApplicationInstance().settingsStore
                                    .setAppListLoadTime(System.currentTimeMillis());

                            MoreCustomBean moreCustomBean2 = new MoreCustomBean();
                            moreCustomBean2.moreFragmentAppGroupDatas = datas;
                            FriendCircleStorage.saveObject(moreCustomBean2, cacheKey, MyApplication.getApplicationInstance());
                            applyAppGroups(datas);
                        } else {
                            loadCustomAppGroups();
                        }
                    } else {
                        loadCustomAppGroups();
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                case MSG_APP_LIST_SET:
                    ArrayList<MoreFragmentAppGroupData> data = (ArrayList<MoreFragmentAppGroupData>) msg.obj;
                    applyAppGroups(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A non-empty list is displayed. A null or empty one gives the defaults, so after this call
     * the list holds at least the settings entry.
     */
    private void applyAppGroups(ArrayList<MoreFragmentAppGroupData> groups) {
        if (groups != null && groups.size() > 0) {
            buildDisplayItems(groups);
        } else {
            buildDefaultAppGroups();
        }
    }
}
