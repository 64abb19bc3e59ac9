/*
 * Hosts the home screen: a swipe-to-refresh RecyclerView driven by HomeAdapter, a title bar with a
 * popup menu, and two loaders that fetch ads, person apps and topics. The fragment owns the three
 * lists and passes the same instances to the adapter. Loader callbacks clear and refill those
 * lists in place, then post a message to RefreshHandler, which calls notifyDataSetChanged and
 * stops the refresh spinner. The view is built once and reused across onCreateView calls, so the
 * loaders are created and the first load is started only on the first call.
 */
package com.ralreno.oncon.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.module.service.widget.CommonListDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppHomeManager;
import unnamed.ContentLoader;
import unnamed.DeviceHelper;
import unnamed.HomeMenuPopup;

public class HomeFragment extends BaseFragment {

    /**
     * Message codes posted by the loader callbacks; RefreshHandler treats all three the same way.
     */
    public static final int REQUEST_AD = 1 ;
    public static final int REQUEST_APP = 3 ;
    public static final int REQUEST_TOPIC = 2 ;

    @BindView(R.id.fake_status_bar)
    public View fake_status_bar;
    @BindView(R.id.alipay_rv)
    public RecyclerView mRecyclerView ;
    @BindView(R.id.alipay_srl)
    public SwipeRefreshLayout mRefreshLayout ;

    public Activity activity;
    public View rootView;

    public HomeAdapter adapter ;
    /**
     * These exact list objects are handed to HomeAdapter in initViews. They must be cleared and
     * refilled, never reassigned, for the adapter to see new data.
     */
    public ArrayList<EpAdM> adList = new ArrayList<>();
    public ArrayList<PersonAppData> appList = new ArrayList<>();
    public ArrayList<EpTopicM> topicList = new ArrayList<>();

    public AppHomeManager appLoader ;
    public ContentLoader contentLoader ;

    public HomeMenuPopup popupMenu;

    /**
     * Upper bound on apps copied into appList. With the adapter's trailing more cell, 7 apps fill
     * exactly two rows of four.
     */
    public int maxAppCount = 7 ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still be attached to its previous container, and it
        // must be detached first because adding a view that already has a parent throws.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false) ;

            // The bind must happen before initViews, which uses mRecyclerView and mRefreshLayout.
            // initLoaders must precede refresh, which calls into both loaders.
            ButterKnife.bind(this, rootView);

            initViews(rootView) ;
            initLoaders() ;
            refresh(false) ;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loaders live as long as the fragment, matching the cached rootView that onCreateView
        // reuses across view recreations.
        appLoader.destroy() ;
        contentLoader.destroy() ;
    }


    public void refresh(boolean isForce) {
        // isForce is passed unchanged to every load call. The first load from onCreateView passes
        // false, while swipe-to-refresh calls the loaders directly with true.
        refreshLoaders(isForce) ;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId() ;

        // Only the title bar's right button is handled here, and only once popupMenu exists.
        // initViews registers this fragment as that button's listener.
        if (id == R.id.yxTitle_Right_LL_RLRight) {
            if(popupMenu != null) {
                popupMenu.show(view);
            }
        }
    }

    public View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts the capture activity through DeviceHelper, using the host activity as
            // context.
            DeviceHelper.startCaptureActivity(activity);
        }
    };

    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, MoreActivity.class) ;
            startActivity(intent);
        }
    } ;

    private void initLoaders() {
        appLoader = new AppHomeManager(activity) ;
        appLoader.listener = new AppHomeManager.AppListener() {
            @Override
            public void onAppClassesLoaded(boolean success) {
            }

            @Override
            public void onUserAppClassesLoaded(boolean success) {
            }

            @Override
            public void onPersonAppsLoaded(boolean success) {
                // On failure appList keeps its previous contents, but the message is still sent,
                // so the list redraws and the spinner stops. On success at most maxAppCount apps
                // are copied, so 10 loaded apps become the first 7.
                if(success) {
                    appList.clear();
                    for(int i = 0 ; i < appLoader.personApps.size() ; ++i) {
                        if(i >= maxAppCount) break ;

                        appList.add(appLoader.personApps.get(i)) ;
                    }
                }
                handler.sendEmptyMessage(REQUEST_APP);
            }

            @Override
            public void onAdsLoaded(boolean success) {
            }

            @Override
            public void onRecommendsLoaded(boolean success) {
            }

            @Override
            public void onClassPersonAppsLoaded(boolean success) {
            }

            @Override
            public void onMyAppsLoaded(boolean success) {
            }
        };

        contentLoader = new ContentLoader(activity) ;
        contentLoader.listener = new ContentLoader.Listener() {
            @Override
            public void onAdsLoaded(boolean success) {
                // Ads and topics are copied in full. An empty ad result makes the adapter drop the
                // ad row entirely, which shifts every topic up one position.
                if(success) {
                    adList.clear();
                    for(int i = 0 ; i < contentLoader.ads.size() ; ++i) {
                        adList.add(contentLoader.ads.get(i)) ;
                    }
                }
                handler.sendEmptyMessage(REQUEST_AD);
            }

            @Override
            public void onTopicsLoaded(boolean success) {
                if(success) {
                    topicList.clear();
                    for(int i = 0 ; i < contentLoader.topics.size() ; ++i) {
                        topicList.add(contentLoader.topics.get(i)) ;
                    }
                }
                handler.sendEmptyMessage(REQUEST_TOPIC);
            }
        };
    }

    private void refreshLoaders(boolean isForce) {
        // Ads, person apps and topics are requested in that order. Each completes through its own
        // listener callback, so the list can be notified up to three times per refresh.
        contentLoader.loadAds(isForce);
        appLoader.loadPersonApps(isForce) ;
        contentLoader.loadTopics(isForce);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews(View view) {
        mTitleView = view
                .findViewById(R.id.title);

        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        } ;

        mRecyclerView.setLayoutManager(llm);
        // The adapter receives the fragment's own list instances, which is what lets the loader
        // callbacks update it without passing data.
        adapter = new HomeAdapter(activity, adList, appList, topicList) ;
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new CommonListDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A pull always forces all three loads. Any single handler message clears the spinner, so
        // it can stop before the remaining loads report back.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                contentLoader.loadAds(true) ;
                appLoader.loadPersonApps(true) ;
                contentLoader.loadTopics(true) ;
            }
        });

        popupMenu = new HomeMenuPopup(activity);
        // The fragment itself is the click listener, so the tap reaches onClick above.
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        mTitleView.setRightViewOfRightLL(R.drawable.ic_home_title_menu);

        setTitleSkinEnable();
    }

    /**
     * Handler's no-argument constructor ties it to the looper of the thread that constructs the
     * fragment, so the view updates in handleMessage run on that looper.
     */
    public RefreshHandler handler = new RefreshHandler(this) ;
    public class RefreshHandler extends Handler {

        public WeakReference<HomeFragment> owner ;

        public RefreshHandler(HomeFragment f) {
            super() ;
            owner = new WeakReference<HomeFragment>(f) ;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            HomeFragment fragment = owner.get() ;

            // All three request codes trigger the same full notifyDataSetChanged, because any list
            // change can alter the row count or row positions.
            switch(msg.what) {
                case REQUEST_AD :
                case REQUEST_APP :
                case REQUEST_TOPIC :
                    adapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    break ;
            }
        }
    }
}
