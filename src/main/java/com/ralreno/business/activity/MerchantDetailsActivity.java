/*
 * Shows one merchant's details, looked up by the "enter_code" intent extra, with a pull-to-refresh
 * that reloads them. onCreate builds the screen in a fixed order: layout, view lookups, the
 * refresh listener, then setValues, which starts the data loads. Each load runs on its own raw
 * thread: one fetches the detail record, one fetches the menu list, and a separate thread asks
 * LocationService for coordinates. The load threads never touch views; they post messages to
 * DetailHandler, which binds the results on the main thread. The fields enterData, latitude and
 * longitude are written from other threads and read here when a fetch starts or a view is tapped.
 */
package com.ralreno.business.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshScrollView;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.NoScrollGridView;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AsyncImageLoader;
import unnamed.LoadingDialog;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;
import unnamed.MerchantMenuAdapter;
import unnamed.PathUtils;
import unnamed.PublicAccountManager;
import unnamed.ShareHelper;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class MerchantDetailsActivity extends BaseActivity implements LocationListener2, android.view.View.OnClickListener{

    public TitleView titleView;
    public PullToRefreshScrollView scrollView;

    public RelativeLayout headLayout;

    public ImageView companyLogo;

    public TextView companyName;
    public TextView companySimpleName;

    public RatingBar companyRating;
    public ImageView companyAdImage;

    public FrameLayout adFrame;
    public LinearLayout adCountLayout;
    public TextView adCountText;

    public TextView addressText;
    public TextView distanceText;
    public TextView enterDesText;

    public RatingBar enterScoreRating;
    public TextView scoreText;

    public RelativeLayout buttonLayout;
    public NoScrollGridView menuGrid;

    public String enterCode = "";

    /**
     * Passed unchanged to LocationService.requestLocation as the coordinate type to report in.
     */
    public String coordType = "bd09ll";
    /**
     * Start empty and are filled only by locFinish, so any fetch started before a fix sends empty
     * strings for the position.
     */
    public String longitude="";
    public String latitude="";

    public LoadingDialog loadingDialog;

    /**
     * Starts as a new EnterData so the click handlers have an object to read before the first
     * detail fetch succeeds; requestEnterData replaces it from a worker thread.
     */
    public EnterData enterData = new EnterData();

    /**
     * Created during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread constructing the activity, which is the main thread for activities started by the
     * system; that is what lets worker threads hand results to the views.
     */
    public DetailHandler handler = new DetailHandler();
    /**
     * Message codes for DetailHandler; workers send BIND_DETAIL, SHOW_ERROR, SET_MENUS or
     * HIDE_MENUS, and the handler queues DISMISS_DIALOG to itself.
     */
    public static final int MSG_DISMISS_DIALOG = 0;
    public static final int MSG_BIND_DETAIL = 1;
    public static final int MSG_SHOW_ERROR = 2;
    public static final int MSG_SET_MENUS = 3;
    public static final int MSG_HIDE_MENUS = 4;

    public MerchantMenuAdapter menuAdapter;
	public void initContentView() {
        setContentView(R.layout.activity_merchantdetail);

	}

	/**
	 * Must run after initContentView, because findViewById only finds these ids once the layout is
	 * set.
	 */
	public void initViews() {

        titleView = (TitleView)findViewById(R.id.head_title_rl);
        scrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);

        headLayout = (RelativeLayout)findViewById(R.id.head_rl);

        companyLogo = (ImageView)findViewById(R.id.company_logo);
        companyName = (TextView)findViewById(R.id.company_name);
        companySimpleName = (TextView)findViewById(R.id.company_simple_tv);
        companyRating = (RatingBar)findViewById(R.id.company_rating);
        companyAdImage = (ImageView)findViewById(R.id.company_ad_image);
        adFrame=(FrameLayout)findViewById(R.id.ad_fl);
        adCountLayout = (LinearLayout)findViewById(R.id.ad_count_ll);
        adCountText = (TextView)findViewById(R.id.ad_count_tv);
        addressText = (TextView)findViewById(R.id.address_tv);
        distanceText = (TextView)findViewById(R.id.distance_tv);
        enterDesText = (TextView)findViewById(R.id.enter_des);

        enterScoreRating = (RatingBar)findViewById(R.id.enter_score_rating);
        scoreText = (TextView)findViewById(R.id.score_tv);

        buttonLayout = (RelativeLayout)findViewById(R.id.button_rl);
        menuGrid = (NoScrollGridView)findViewById(R.id.menu_gv);
	}

	public void setListeners() {

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull runs a new task, since an AsyncTask instance can be executed only
                // once.
                new RefreshTask().execute();
            }
        });
	}

	/**
	 * Reads the merchant code, prepares the loading dialog, starts the location request and, only
	 * when a code is present, shows the dialog and starts both fetches. The fetches are started
	 * right after the location thread, so they use whatever latitude and longitude hold at that
	 * moment, normally still the empty strings.
	 */
	public void setValues() {

        //获取传过来的商户编号
        enterCode = this.getIntent().getStringExtra("enter_code");

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.moreapp_downloading));

        // The location request is made off the main thread; its answer arrives later through
        // locFinish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationService.getInstance().requestLocation(coordType,
                        MerchantDetailsActivity.this);
            }
        }).start();

        if(!StringUtils2.isEmpty(enterCode)){
            loadingDialog.show();
            requestEnterData(enterCode,latitude,longitude);
            loadLocalEnter(enterCode);
        }
	}
    /**
     * Accepts a fix only when both coordinates are non-zero, stores them as text, for example 39.9
     * becomes "39.9", and then unregisters, so later fixes are ignored. The stored values are used
     * only by fetches started afterwards, such as a pull-to-refresh.
     */
    @Override
    public void locFinish(LocationInfo2 locInfo) {
        // 设置经纬度
        if (locInfo.getLatitude() != 0 && locInfo.getLongitude() != 0) {
            latitude = locInfo.latitude + "";
            longitude = locInfo.longitude + "";;
            LocationService.getInstance().removeListener(this);
        }
    }
	/**
	 * Turns off the full item set on the shared ShareHelper instance before building the dialog
	 * anchored on topLayout, then shows the popup; the flag has to be set before the build for it
	 * to take effect on this dialog.
	 */
	public void showShareDialog(String title, String description,String imageurl ,String url,String id) {

        ShareHelper.getInstance(MerchantDetailsActivity.this).setShowAllItems(false);
        ShareHelper.getInstance(MerchantDetailsActivity.this).showShareDialog(findViewById(R.id.topLayout), "", title, description,imageurl,
                "", url , id, false, 18);
        ShareHelper.getInstance(MerchantDetailsActivity.this).showPopup();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.common_title_TV_left){
            finish();
        }else if(id == R.id.common_title_TV_right)
        {
            // Sharing is offered only after a detail response has supplied a share URL; the title
            // and description are built by formatting the merchant's short name and full name into
            // string resources.
            if(enterData!=null&&enterData.share_url!=null)
            {
                showShareDialog(
                        String.format(getResources().getString(R.string.share_business_title),enterData.enter_simple_name),
                        String.format(getResources().getString(R.string.share_business_des),enterData.enter_name),"",
                        enterData.share_url,"");
            }
        }else if(id == R.id.location_ll || id == R.id.address_ll)
        {
            // 位置和地址点击不做处理
        }else if(id == R.id.company_ad_image){

            // Opens the batch image viewer on the first picture (position 0) with the whole
            // advertisement list, so the user can page through every image.
            if (enterData.enter_advertise_imglist != null && enterData.enter_advertise_imglist.size() > 0) {
                Intent intent = new Intent(MerchantDetailsActivity.this, Fc_ImageBatchShowActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("position", 0);//传入当前选中图片的位置
                extras.putSerializable("photo_list", enterData.enter_advertise_imglist);//图片链接列表
                intent.putExtras(extras);
                startActivity(intent);
            }

        }else if(id == R.id.enter_score_ll){
            // Passes the same merchant code on so the comment screen can load its own data.
            Intent intent = new Intent(MerchantDetailsActivity.this,MerchantCommentActivity.class);
            intent.putExtra("enter_code", enterCode);
            startActivity(intent);
        }else if(id == R.id.enter_ll){
            //如果存在描述，点击查看全部
            if(!StringUtils2.isEmpty(enterData.enter_description)){
                //展示商户描述页
                Intent intent = new Intent(MerchantDetailsActivity.this,MerchantDesActivity.class);
                intent.putExtra("des", enterData.enter_description);
                startActivity(intent);
            }
        }else if(id == R.id.enter_des){
            if(!StringUtils2.isEmpty(enterData.enter_description)){
                //展示商户描述页
                Intent intent = new Intent(MerchantDetailsActivity.this,MerchantDesActivity.class);
                intent.putExtra("des", enterData.enter_description);
                startActivity(intent);
            }
        }else if(R.id.loc_tel == id){
            try {
                // Uses ACTION_DIAL, which opens the dialer with the number filled in rather than
                // placing a call. A SecurityException shows the no-permission toast; any other
                // failure is only logged.
                if(!StringUtils2.isEmpty(enterData.enter_phone)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + enterData.enter_phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (SecurityException ex) {
                toastToMessage(R.string.no_right_tel);
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

        }

    }
    /**
     * The four setup steps must keep this order: views need the layout, listeners need the views,
     * and setValues may show the dialog and start fetches whose results bind to those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();
        initViews();
        setListeners();
        setValues();
    }
    //刷新任务，重新请求商户详情和菜单
    public class RefreshTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Only starts the two fetch threads and returns, so onPostExecute ends the refresh spinner
         * at once, before the new data reaches the handler; any exception while starting them is
         * dropped.
         */
        @Override
        public String[] doInBackground(Void... params) {

            try {

                if (!StringUtils2.isEmpty(enterCode)) {
                    requestEnterData(enterCode,latitude,longitude);
                    loadLocalEnter(enterCode);
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        public void onPostExecute(String[] result) {
            // Clears the pull-to-refresh state on the main thread so the list can be pulled again.
            scrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the merchant's menu list on a new thread and posts SET_MENUS with the returned
     * EnterData on success, or HIDE_MENUS when the result is null or unsuccessful.
     */
    private void loadLocalEnter(final String enterCode){

        new Thread(new Runnable() {
            @Override
            public void run() {
                TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                ApiResult apiResult = teamsHubApiClient.getCompanyMenus(enterCode);
                if(null!=apiResult&&apiResult.isSuccess()){
                    EnterData menuListResult = (EnterData)apiResult.getData();
                    handler.obtainMessage(MSG_SET_MENUS,menuListResult).sendToTarget();
                }else {
                    handler.obtainMessage(MSG_HIDE_MENUS).sendToTarget();
                }
            }
        }).start();

    }
    /**
     * Fetches the detail record on a new thread, passing "0" and the given position. On success it
     * stores the record in enterData before posting BIND_DETAIL, so click handlers see it;
     * otherwise it posts SHOW_ERROR with the server message, or null when there was no result at
     * all.
     */
    private void requestEnterData(final String enterCode,final String latitute,final String longtitute){
        new Thread(new Runnable() {
            @Override
            public void run() {

                TeamsHubApiClient teamsHubApiClient = new TeamsHubApiClient(MyApplication.getApplicationInstance());
                ApiResult apiResult = teamsHubApiClient.getCompanyDetail(MerchantDetailsActivity.this.enterCode, "0", latitute, longtitute);
                if(null!=apiResult&&apiResult.isSuccess()){
                    enterData = (EnterData)apiResult.getData();
                    handler.obtainMessage(MSG_BIND_DETAIL,enterData).sendToTarget();
                }else {
                    String errorMsg = apiResult != null ? apiResult.getMessage() : null;
                    handler.obtainMessage(MSG_SHOW_ERROR,errorMsg).sendToTarget();
                }

            }
        }).start();
    }

    /**
     * Runs every view update for the fetch results on the main thread, switching on the message
     * code.
     */
    public class DetailHandler extends Handler{
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // A fetch may return after the screen was closed; its views and Glide are gone then.
            if (isDestroyed()) {
                return;
            }

            switch (msg.what){
                case MSG_DISMISS_DIALOG:
                    // Checks isShowing so the repeated dismiss requests from the detail, error and
                    // menu paths are harmless.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_BIND_DETAIL:
                    // The dismissal is queued, so the dialog closes only after this whole binding
                    // case has run.
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    //设置数据
                    final EnterData enter = (EnterData)msg.obj;

                    if(null!=enter){

                        AsyncImageLoader imageLoader = AsyncImageLoader.getInstance();

                        //添加背景图
                        if(!TextUtils.isEmpty(enter.enter_backgroud_img)&&enter.enter_backgroud_img.lastIndexOf("/")!=-1){

                            String enter_backgroud_img = enter.enter_backgroud_img;
                            // Keeps the text after the last slash as the cache file name, for
                            // example "a/b/c.jpg" gives "c.jpg" under the image cache directory;
                            // the guard above makes sure a slash exists.
                            String enter_backgroud_img_name = enter_backgroud_img.substring(enter_backgroud_img.lastIndexOf("/") + 1);
                            String enter_backgroud_img_path = PathUtils.getImageCacheDir().concat(enter_backgroud_img_name);

                            final String imgUrl = enter.enter_backgroud_img;
                            if (!StringUtils2.isEmpty(imgUrl)) {
                                imageLoader.loadDrawable(imgUrl, enter_backgroud_img_path, new AsyncImageLoader.ImageLoadCallback() {
                                    @Override
                                    public void onImageLoaded(Drawable drawable, String url) {
                                        // A failed load falls back to the bundled merchant
                                        // background, so the header still has a background.
                                        if (null != drawable) {
                                            headLayout.setBackground(drawable);
                                        } else {
                                            headLayout.setBackgroundResource(R.drawable.merchant_bg);
                                        }
                                    }
                                });
                            }
                        }

                        //添加logo
                        if (!TextUtils.isEmpty(enter.enter_logo)) {
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.default_image);
                            Glide.with(MerchantDetailsActivity.this)
                                    .load(enter.enter_logo).apply(options)
                                    .into(companyLogo);
                        }

                        //添加名字
                        companyName.setText(StringUtils2.nullToEmpty(enter.enter_name));
                        //添加简称
                        companySimpleName.setText(StringUtils2.nullToEmpty(enter.enter_simple_name));
                        //set评分
                        if (!TextUtils.isEmpty(enter.enter_score)) {
                            // parseFloat takes text such as "4.5" and sets the bar to that many
                            // stars; the text is checked only for being non-empty.
                            companyRating.setRating(Float.parseFloat(enter.enter_score));
                        }
                        //宣传图
                        if (enter.enter_advertise_imglist != null && enter.enter_advertise_imglist.size() > 0 && !TextUtils.isEmpty(enter.enter_advertise_imglist.get(0).imageUrl)) {
                            FaceHelper.loadPicByGlide(MerchantDetailsActivity.this, enter.enter_advertise_imglist.get(0).imageUrl, "", R.drawable.default_image, companyAdImage);
                            adFrame.setVisibility(View.VISIBLE);
                            adCountLayout.setVisibility(View.VISIBLE);
                            adCountText.setText(String.valueOf(enter.enter_advertise_imglist.size()));
                        }else{
                            adFrame.setVisibility(View.GONE);
                            adCountLayout.setVisibility(View.GONE);
                        }
                        addressText.setText(StringUtils2.nullToEmpty(enter.enter_address));
                        distanceText.setText(StringUtils2.nullToEmpty(enter.enter_location_distance));
                        enterDesText.setText(StringUtils2.nullToEmpty(enter.enter_description));

                        if (!TextUtils.isEmpty(enter.enter_score)) {

                            enterScoreRating.setRating(Float.parseFloat(enter.enter_score));
                        }

                        // The count text is filled into the score_size string resource and is left
                        // unchanged when empty.
                        if(!StringUtils2.isEmpty(enter.enter_score_count)){
                            scoreText.setText(String.format(getResources().getString(R.string.score_size),enter.enter_score_count));
                        }
                    }
                    break;

                case MSG_SHOW_ERROR:
                    String errorMsg = (String)msg.obj;
                    // Toasts only a non-empty message, so a null result dismisses the dialog
                    // silently.
                    if(!StringUtils2.isEmpty(errorMsg)){
                        toastToMessage(errorMsg);
                    }
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    break;
                case MSG_SET_MENUS:

                    EnterData menuList = (EnterData)msg.obj;
                    if(null!=menuList){
                        menuAdapter = new MerchantMenuAdapter(MerchantDetailsActivity.this,menuList.menus);
                        // Uses one grid column per menu, so all menus sit in a single row, for
                        // example 3 menus give 3 columns. With no menus the button bar keeps its
                        // current visibility.
                        if(menuList.menus.size()>0){
                            buttonLayout.setVisibility(View.VISIBLE);
                            menuGrid.setNumColumns(menuList.menus.size());
                        }

                        menuGrid.setAdapter(menuAdapter);

                        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Looks up the menu by the tapped position and creates a new
                                // PublicAccountManager on each tap, passing the grid, the menu
                                // count and the tapped cell.
                                MenuData menuData = menuList.menus.get(position);
                                PublicAccountManager mAccountManager = new PublicAccountManager(
                                        MerchantDetailsActivity.this);
                                mAccountManager.showMenuOrAction(menuGrid, menuList.menus.size(), view, menuData,
                                        null);
                            }
                        });
                    }else{
                        buttonLayout.setVisibility(View.GONE);
                    }

                    break;
                case MSG_HIDE_MENUS:
                    // Only closes the loading dialog; the button bar is left as it was.
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    break;
            }
        }
    }

}
