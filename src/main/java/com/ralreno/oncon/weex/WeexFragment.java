/*
 * Hosts one Weex page in a fragment: it works out which bundle to show from its arguments, renders
 * it through a WeexInstance, and switches between the render container and the empty or
 * network-error layouts. Loading is lazy. onCreateView inflates the view once and marks it
 * prepared, while setUserVisibleHint or a false inViewPager argument marks it visible. Only when
 * both hold does init run, once, creating the instance and then calling setValue. setValue either
 * renders a URL through load or hands an app id to AppController, first fetching the app's data
 * from the server when it is not stored locally, and render results come back to this class, which
 * retries failures and reacts to network changes.
 */
package com.ralreno.oncon.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppController;
import unnamed.AppConfig;
import unnamed.AppDataLoader;
import unnamed.ApiResult;
import unnamed.ButtonType;
import unnamed.DateUtils2;
import unnamed.FriendCircleStorage;
import unnamed.ProgressDialogHelper;
import unnamed.SkinButtonBean;
import unnamed.SkinParser;
import unnamed.StringUtils2;
import unnamed.UrlOpener;
import unnamed.WeexInstance;
import unnamed.WeexManager;
import unnamed.WeexPageView;
import unnamed.ServiceKeys;

public class WeexFragment extends WeexBaseFragment implements WeexPageView {
    public RelativeLayout mNetworkEmptyLayout;
    public RelativeLayout mNetworkErrorLayout;
    public FrameLayout mContainer;

    /**
     * Null until init runs; onNetChange checks for that before rendering.
     */
    public WeexInstance mWXSDKInstance;
    /**
     * Guards lazyLoad so init, and with it the first render, runs at most once per fragment
     * object.
     */
    public boolean mHasLoadedOnce = false;
    public boolean isPrepared = false;
    public boolean isVisible;
    /**
     * Bundle address used by every render call; empty until setValue or load(String) sets it.
     */
    public String url = "";
    public String pageName;
    public View rootView;
    public AppController appController;
    public Activity activity;
    /**
     * Render options built by load, holding bundleUrl as it was when load ran.
     */
    public HashMap<String, Object> options;
    public String appid;
    /**
     * Consecutive render failures since the last success; onException retries while it is below 3.
     */
    public int recyclerCount = 0;

    /**
     * Looks up the views, wires the two buttons and creates the render instance, then resolves the
     * page with setValue; called only from lazyLoad.
     */
    private void init() {
        mContainer = (FrameLayout) rootView.findViewById(R.id.weex_Container);
        mNetworkEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        mNetworkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        TextView open_Network_Setting = (TextView) rootView.findViewById(R.id.open_Network_Setting);
        TextView refresh_Weex_Page = (TextView) rootView.findViewById(R.id.refresh_Weex_Page);
        open_Network_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        refresh_Weex_Page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the container again before re-rendering, so a successful render is not
                // hidden behind the error layout.
                reLoadMainLayout();
                mWXSDKInstance.render(pageName, url, options, null, WXRenderStrategy.APPEND_ASYNC);
            }
        });
        // Created with this as listener before setValue, because setValue may call load, which
        // renders straight away through this instance.
        mWXSDKInstance = new WeexInstance(activity);
        mWXSDKInstance.setRenderListener(this);
        setValue();
    }

    /**
     * With no network, renders anyway only when MYYULE_VER_TYPE is 3 or 4; otherwise it shows the
     * network error layout and does not render.
     */
    private void load() {
        options = new HashMap<>();
        options.put("bundleUrl", url);

        if (!isNetWorkConnected()) {
            if (WeexConstants.MYYULE_VER_TYPE == 4 ||
                    WeexConstants.MYYULE_VER_TYPE == 3) {
                setWeexRanderByUrl();
            } else {
                setNetworkErrorLayout();
            }
        } else {
            setWeexRanderByUrl();
        }
    }

    /**
     * 重新初始化页面（只显示容器）
     */
    private void reLoadMainLayout() {
        mNetworkEmptyLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置页面控件状态:隐藏weex容器布局，显示内容为空布局
     */
    private void setEmptyDataLayout() {
        // With MYYULE_VER_TYPE 3 or 4 the layouts are left unchanged, so the container stays
        // visible.
        if (WeexConstants.MYYULE_VER_TYPE == 4 ||
                WeexConstants.MYYULE_VER_TYPE == 3) {
            return;
        }
        mContainer.setVisibility(View.GONE);
        mNetworkEmptyLayout.setVisibility(View.VISIBLE);
        mNetworkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 设置页面控件状态:隐藏weex容器布局，显示网络加载错误布局
     */
    private void setNetworkErrorLayout() {
        // Same version check as setEmptyDataLayout: for 3 or 4 the error layout is never shown.
        if (WeexConstants.MYYULE_VER_TYPE == 4 ||
                WeexConstants.MYYULE_VER_TYPE == 3) {
            return;
        }
        mContainer.setVisibility(View.GONE);
        mNetworkEmptyLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A skinparserbuttonbean argument takes priority: a WEB_PAGE button renders its url after
     * UrlOpener resolves it with urlParam, and a MINI_APP button opens its appid through
     * AppController; either way the title comes from the button. Without a button, a non-empty
     * appid opens that app, or else a non-empty url is rendered. Any exception is printed and
     * swallowed, leaving the page unrendered.
     */
    private void setValue() {
        Log.info("zyule", "weexfragment 0");
        try {
            // Skin data read from local storage, passed to initTitle below.
            skinParserBean = (SkinParser) FriendCircleStorage.readObject(ServiceKeys.SKIN_PARSER, MyApplication.getInstance());
            Bundle bundle = getArguments();
            if (bundle != null) {
                skinParserButtonBean = (SkinButtonBean) bundle.get("skinparserbuttonbean");

                if (skinParserButtonBean != null) {
                    if (ButtonType.WEB_PAGE.equals(skinParserButtonBean.type)) {
                        //普通网页
                        url = skinParserButtonBean.url;
                        // An empty button url leaves the page unrendered.
                        if (!StringUtils2.isEmpty(url)) {
                            url = UrlOpener
                                    .resolveMemberUrl(
                                            url,
                                            StringUtils2
                                                    .asString(skinParserButtonBean
                                                            .urlParam), "");
                            load();
                        }
                    } else if (ButtonType.MINI_APP.equals(skinParserButtonBean.type)) {
                        //appid+url
                        String buttonAppid = skinParserButtonBean.appid;
                        // Set before the empty check, so an empty appid still overwrites
                        // AppConfig.currentAppId.
                        AppConfig.currentAppId = buttonAppid;
                        if (TextUtils.isEmpty(buttonAppid) == false) {
                            Log.info("zyule", " 1");
                            appController.openWeexAppWithFragment(getActivity(), this,
                                    buttonAppid, TextUtils.isEmpty(skinParserButtonBean.url) ? "" : skinParserButtonBean.url);
                        }
                    }
                    initTitle(skinParserBean, skinParserButtonBean.title);
                } else {
                    url = bundle.getString("url");
                    appid = bundle.getString("appid");
                    if (!TextUtils.isEmpty(appid)) {
                        // An app not stored locally is fetched first; the open happens in the
                        // callback, after the data has been saved.
                        if (appController.findPersonApp(appid) == null) {
                            AppDataLoader appDataLoader = new AppDataLoader(activity, new ProgressDialogHelper.FinishCallback() {
                                @Override
                                public void finish(ApiResult apiResult) {
                                    if (apiResult.isSuccess()) {
                                        //保存服务器返回的应用数据至本地
                                        @SuppressWarnings("unchecked")
                                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) apiResult.getData();
                                        // One timestamp for the whole batch, so every app saved
                                        // from this response gets the same upd_time.
                                        String modifyTime = DateUtils2.formatNow("-", ":");
                                        String userId = MyApplication.getInstance().accountInfo.getUserId();
                                        // An empty list returns without opening the app, as does a
                                        // failed result.
                                        if (list.size() == 0) {
                                            return;
                                        }
                                        for (PersonAppData data : list) {
                                            data.upd_time = modifyTime;
                                            // Each app is stored under its enter_code for the
                                            // current user before the app is opened.
                                            appController.getMyAppHelper().addApp(data.enter_code,
                                                    userId, data);
                                        }

                                        Log.info("zyule", "2");
                                        appController
                                                .openWeexAppWithFragment(getActivity(), WeexFragment.this, appid, url);
                                    }
                                }
                            });
                            appDataLoader.load(appid);
                        } else {
                            Log.info("zyule", "3");
                            appController.openWeexAppWithFragment(getActivity(), this, appid, url);
                        }
                    } else if (!TextUtils.isEmpty(url)) {
                        // a bundle opened by its address alone (the Weex action)
                        load();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWeexRanderByUrl() {
        Log.info("zyule", "进这里" + this.url);
        // Renders asynchronously with APPEND_ASYNC; results come back through the listener methods
        // below.
        mWXSDKInstance.render(pageName, url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onException(WeexInstance instance, String errCode, String msg) {
        Log.warn("TAG", "WeexFragment ==== 异常码：" + errCode + "\r\n异常信息：" + msg);
        // Failures with the count at 0, 1 and 2 re-render and raise it to 3; a fourth consecutive
        // failure resets it to 0 and shows the empty layout.
        if (recyclerCount < 3) {
            recyclerCount++;
            setWeexRanderByUrl();
        } else {
            recyclerCount = 0;
            setEmptyDataLayout();
        }
    }

    @Override
    public void onNetChange(int netType) {
        // Ignores changes that arrive before init has created the views and the instance.
        if (mNetworkEmptyLayout != null && mNetworkErrorLayout != null && mContainer != null && mWXSDKInstance != null) {
            // Only netType 0 or 1 shows the container again and re-renders; any other value shows
            // the error layout.
            if (netType != 0 && netType != 1) {
                setNetworkErrorLayout();
            } else {
                reLoadMainLayout();
                setWeexRanderByUrl();
            }
        }
    }

    @Override
    public void reload() {
        setWeexRanderByUrl();
    }


    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        // A success resets the retry budget used by onException.
        recyclerCount = 0;
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        recyclerCount = 0;
    }


    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        // Drops any view from an earlier render so the container holds only the latest one.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.info("emm", "离线进WeexFragmentt");
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appController = new AppController(activity);
        // Page name is this fragment's hashCode as a decimal string, passed to every render call.
        pageName = "" + hashCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A returning fragment reuses its view: it is first detached from its old parent, since a
        // view can have only one, and no load runs again.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.weex_fragment, container, false);
            isPrepared = true;
            // Defaults to true; only a false value marks the fragment visible here, otherwise
            // loading waits for setUserVisibleHint.
            boolean inViewPager = getArguments().getBoolean("inViewPager", true);
            if (!inViewPager) isVisible = true;
            lazyLoad();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible it tries lazyLoad, which does nothing after the
        // first load.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {
    }

    public void lazyLoad() {
        // All three are needed: a view to render into, the fragment on screen and no earlier load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) return;
        init();
        mHasLoadedOnce = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.print("", activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            // Removes this page's entry, keyed by instance id, from WeexManager's instance map.
            WeexManager.getInstance().getInstanceMap().remove(mWXSDKInstance.getInstanceId());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces the address and starts a fresh load with new options and the network check.
     */
    @Override
    public void load(String url) {
        this.url = url;
        load();
    }

    @Override
    public void goBack() {
        HashMap<String, Object> map = new HashMap<>();
        // Back is passed to the page as a goBack event with no parameters, leaving the page to
        // decide what happens.
        mWXSDKInstance.fireEvent("goBack", map);
    }
}
