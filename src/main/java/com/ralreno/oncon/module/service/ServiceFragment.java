/*
 * Builds the service home screen: a RecyclerView under a collapsible header, a three-item shortcut
 * bar, a four-column grid of personal apps and a district spinner. The first onCreateView binds
 * the views, sets up scrolling and menus, registers a local receiver, creates an AppHomeManager
 * and starts its loads. Later calls reuse the cached rootView. The manager's listener copies
 * results into the fragment's lists and posts MSG_ codes to FragmentHandler, which then refreshes
 * the list adapter or rebuilds the grid. The receiver is unregistered in onDestroy.
 */
package com.ralreno.oncon.module.service;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.widget.APHeaderView;
import com.ralreno.oncon.module.service.widget.APSnapView;
import com.ralreno.oncon.module.service.widget.CommonListDecoration;
import com.ralreno.oncon.module.service.widget.support.ATHeaderBehavior;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.weex.WeexSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppHomeManager;
import unnamed.AppLifecycleManager;
import unnamed.AppConfig;
import unnamed.DeviceHelper;

public class ServiceFragment extends BaseFragment {

    /**
     * Message codes for FragmentHandler. MSG_REFRESH and MSG_ERROR both make it notify the list
     * adapter, and MSG_GRID makes it rebuild the grid menu.
     */
    public static final int MSG_REFRESH = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_GRID = 3;
    @BindView(R.id.alipay_rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.alipay_srl)
    public SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.alipay_header)
    public APHeaderView mHeaderView;
    @BindView(R.id.alipay_snap)
    public APSnapView mSnapView;
    @BindView(R.id.snap)
    public LinearLayout snapView;

    @BindView(R.id.grid_menu)
    public GridLayout gridMenuView;
    @BindView(R.id.district)
    public Spinner district;

    @BindView(R.id.snap_scan)
    public ImageView snapScan;
    @BindView(R.id.snap_order)
    public ImageView snapOrder;
    @BindView(R.id.snap_wallet)
    public ImageView snapWallet;


    /**
     * Set and registered in initDataModel and unregistered in onDestroy; it stays null until the
     * first view is created.
     */
    public OnNotiReceiver notiReceiver;


    public AppHomeManager model;
    /**
     * Created along with the fragment, so the no-argument Handler constructor ties it to the
     * Looper of the thread that constructs the fragment.
     */
    public FragmentHandler handler = new FragmentHandler(this);
    public Activity activity;
    public View rootView;

    public ServiceAdapter adapter;

    public String [] districtNames;
    public ArrayAdapter<String> districtAdapter;
    /**
     * These lists are refilled in place with clear and addAll and never replaced, so the list
     * objects handed to ServiceAdapter stay the same ones.
     */
    public ArrayList<AppAdData> adData = new ArrayList<>();
    public ArrayList<PersonAppData> personApps = new ArrayList<>();
    public ArrayList<AppClassData> classData = new ArrayList<>();

    public ArrayList<ServiceGridmenuItemView> gridMenuItems = new ArrayList<>();
    /**
     * Caps how many personal apps go into the grid. With the extra More tile that makes at most 8
     * tiles, two rows of four.
     */
    public int gridMenuMaxCount = 7;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached rootView is reused on later calls. It is first detached from its old parent
        // because Android will not add a view that already has a parent.
        if (rootView != null) {
            // 如果ParentView不为空，则将ContentView与ParentView断开联系
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // The order matters: views must be bound before initRecyclerView uses them, and
            // initDataModel must create model before loadData calls it.
            rootView = inflater.inflate(R.layout.fragment_service, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView(rootView);
            initDataModel();
            loadData(false);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            super.onDestroy();
            // The receiver is unregistered only if initDataModel ran. Any Throwable here is logged
            // instead of propagating out of onDestroy.
            if (notiReceiver != null) {
                AppLifecycleManager.unregisterLocalReceiver(activity, notiReceiver);
            }
        } catch (Throwable e) {
            Log.printStackTrace(e);

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initRecyclerView(View rootView) {

        // Wraps vertical scrolling so that an upward scroll the list cannot fully use, because it
        // has reached its top, is passed on to scroll the header, clamped between
        // -getScrollRange() and 0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int orginalScroll = super.scrollVerticallyBy(dy, recycler, state);
                if (dy < 0 && orginalScroll != dy) {
                    ATHeaderBehavior behavior = mHeaderView.getBehavior();
                    if (behavior != null) {
                        CoordinatorLayout parent = (CoordinatorLayout) mHeaderView.getParent();
                        // Example: for dy = -30 where the list consumes only -10, offset = -20
                        // goes to the header, and whatever the behavior reports is added to the
                        // amount returned to RecyclerView.
                        int offset = dy - orginalScroll;
                        orginalScroll += behavior.scroll(parent, mHeaderView, offset, -mHeaderView.getScrollRange(), 0);
                    }
                }
                return orginalScroll;
            }
        };
        mHeaderView.setOnHeaderFlingUnConsumedListener(new APHeaderView.OnHeaderFlingUnConsumedListener() {
            @Override
            public int onFlingUnConsumed(APHeaderView view, int dx, int dy) {
                // A header fling that was not consumed is handed to the list as a direct scrollBy
                // with its sign flipped. The flipped amount is returned whether or not a behavior
                // exists.
                int moveY = -dy;
                APHeaderView.Behavior behavior = mHeaderView.getBehavior();
                if (behavior != null) {
                    mRecyclerView.scrollBy(0, moveY);
                }
                return moveY;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ServiceAdapter(activity, adData, classData);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new CommonListDecoration());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only the idle state is handled; dragging and settling states are ignored.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 滑动停止时，交给HeaderView的Behavior处理
                        APHeaderView.Behavior behavior = mHeaderView.getBehavior();
                        if (behavior != null) {
                            behavior.onScrollIdle((CoordinatorLayout) mHeaderView.getParent(), mHeaderView);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the refresh indicator off at once; a pull does not reload any data here.
                mRefreshLayout.setRefreshing(false);
            }
        });
        buildSnapMenu();
    }

    private void buildSnapMenu() {
        // Each of the three shortcuts gets a third of the screen width (for example 360 px on a
        // 1080 px screen) and the dp80 dimension as its height. One params object is shared by all
        // three.
        int width  = FragmentBaseActivity.screenWidth/3;
        int height = activity.getResources().getDimensionPixelSize(R.dimen.dp80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        ServiceSnapmenuItemView item = new ServiceSnapmenuItemView(activity);
        item.txt.setText(R.string.service_scan);
        item.img.setImageResource(R.drawable.ic_service_scan);
        item.setOnClickListener(scanListener);
        snapView.addView(item, params);

        item = new ServiceSnapmenuItemView(activity);
        item.txt.setText(R.string.service_order);
        item.img.setImageResource(R.drawable.ic_service_order);
        item.setOnClickListener(orderListener);
        snapView.addView(item, params);

        item = new ServiceSnapmenuItemView(activity);
        item.txt.setText(R.string.service_wallet);
        item.img.setImageResource(R.drawable.ic_service_wallet);
        item.setOnClickListener(walletListener);
        snapView.addView(item, params);

        // The compact icons reuse the same listeners, so both forms of each shortcut behave alike.
        snapScan.setOnClickListener(scanListener);
        snapOrder.setOnClickListener(orderListener);
        snapWallet.setOnClickListener(walletListener);

    }
    /**
     * Field initializers run at construction, before onCreateView. So these listeners are already
     * set when buildSnapMenu reads them, even though they are declared below it.
     */
    public View.OnClickListener scanListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            DeviceHelper.startCaptureActivity(activity);
        }
    };
    public View.OnClickListener orderListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, MoreActivity.class);
            startActivity(intent);
        }
    };
    public View.OnClickListener walletListenerImpl = v -> WeexSDK.getInstance().openWeexActivity(AppConfig.OPEN_WALLET_PAGE);
    /**
     * walletListenerImpl is declared first, so it is initialized before this copy of it is taken.
     * Swapping the two declarations would leave walletListener null.
     */
    public View.OnClickListener walletListener = walletListenerImpl;


    private void setupDistrict(boolean forceload) {
        // Each load takes forceload and reports back through the AppListener set in initDataModel.
        // The spinner is then filled from the service_district string array.
        model.loadAds(forceload);
        model.loadPersonApps(forceload);
        model.loadUserAppClasses(forceload);
        districtNames = MyApplication.getApplicationInstance().getResources().getStringArray(
                R.array.service_district);
        districtAdapter = new ArrayAdapter<String>(activity,
                R.layout.fragment_service_district_item, districtNames);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        district.setAdapter(districtAdapter);

    }


    private void buildGridMenu() {
        // Clearing both the item list and the child views first lets each MSG_GRID rebuild the
        // grid from scratch instead of stacking duplicate tiles.
        gridMenuItems.clear();
        gridMenuView.removeAllViews();

        int width  = FragmentBaseActivity.screenWidth/4;
        int height = activity.getResources().getDimensionPixelSize(R.dimen.dp70);
        ServiceGridmenuItemView item;
        for(PersonAppData tmp: this.personApps) {
            item = new ServiceGridmenuItemView(activity);
            item.setData(tmp);
            gridMenuItems.add(item);
        }
        // 添加更多
        item = new ServiceGridmenuItemView(activity);
        item.setupMoreItem();
        gridMenuItems.add(item);
        // Rows round up: 8 tiles give 2 rows, 5 tiles give 1 + 1 = 2, and with no apps the More
        // tile alone gives 1.
        int rows = gridMenuItems.size()/4 + (gridMenuItems.size()%4 == 0? 0: 1);
        gridMenuView.setColumnCount(4);
        gridMenuView.setRowCount(rows);
        // The grid is sized to exactly rows tiles of the dp70 height, at full width.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  height*rows);
        gridMenuView.setLayoutParams(layoutParams);
        for (int i=0;i<gridMenuItems.size();i++) {
            // Tile i goes to row i / 4 and column i % 4, so index 5 lands in row 1, column 1.
            GridLayout.Spec rowSpec = GridLayout.spec(i/ 4);
            GridLayout.Spec colSpec = GridLayout.spec(i%4);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            params.height = height;
            params.width = width;
            params.setGravity(Gravity.CENTER);
            gridMenuView.addView(gridMenuItems.get(i), params);
        }
    }


    private void initDataModel() {
        notiReceiver = new OnNotiReceiver();
        // The fragment is registered with the receiver under ONCON_MYSERVICE_CHANGEED, and the
        // local filter uses the same action string, so the two must change together.
        notiReceiver.register("ONCON_MYSERVICE_CHANGEED", this);
        IntentFilter filter = new IntentFilter("ONCON_MYSERVICE_CHANGEED");
        AppLifecycleManager.registerLocalReceiver(activity, notiReceiver, filter);
        model = new AppHomeManager(activity);
        model.listener = new AppHomeManager.AppListener() {

            @Override
            public void onMyAppsLoaded(boolean success) {

            }

            @Override
            public void onRecommendsLoaded(boolean success) {

            }

            @Override
            public void onAdsLoaded(boolean success) {
                // On success the ads replace adData and MSG_REFRESH follows. On failure MSG_ERROR
                // is sent, which the handler treats the same way, so the old ads stay on screen.
                if(success) {
                    adData.clear();
                    adData.addAll(model.ads);

                    handler.sendEmptyMessage(MSG_REFRESH);
                }else{
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onAppClassesLoaded(boolean success) {

            }

            @Override
            public void onClassPersonAppsLoaded(boolean success) {

            }

            @Override
            public void onUserAppClassesLoaded(boolean success) {
               // Class data is copied regardless of the success flag.
               classData.clear();
               classData.addAll(model.userAppClasses);
               handler.sendEmptyMessage(MSG_REFRESH);

            }

            @Override
            public void onPersonAppsLoaded(boolean success) {
                // On success only the first gridMenuMaxCount apps are kept. MSG_GRID is sent
                // either way, so after a failure the grid is rebuilt from the previous personApps.
                if(success) {
                    personApps.clear();
                    for(int i=0;i<model.personApps.size(); i++){
                        if(i>=gridMenuMaxCount){
                            // 个人应用只显示前gridMenuMaxCount项
                            break;
                        }
                        personApps.add(model.personApps.get(i));
                    }

                }
                handler.sendEmptyMessage(MSG_GRID);

            }
        };
    }

    /**
     * Entry point for loading; forceLoad is passed through to each AppHomeManager load in
     * setupDistrict.
     */
    public void loadData(boolean forceLoad) {
        setupDistrict(forceLoad);
    }

    /**
     * Holds the fragment through a WeakReference and handles the MSG_ codes on the handler's
     * Looper. Adapter and grid changes therefore happen there, not on the thread that sent the
     * message.
     */
    public class FragmentHandler extends Handler {

        public WeakReference<ServiceFragment> fragmentRef;

        public FragmentHandler( ServiceFragment fragment){
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            ServiceFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_ERROR:
                case MSG_REFRESH: {
                    adapter.notifyDataSetChanged();

                    break;
                }
                case MSG_GRID:{
                    buildGridMenu();
                    break;
                }
            }
        }
    }

}
