/*
 * A ListView for the friend-circle feed, with a profile header and a pull-to-refresh gesture that
 * stretches the header's top padding. Touch events drive the RefreshState machine. A pull starts
 * only while the first visible item is 0, the offset is half the finger's travel, and releasing
 * past pullThreshold enters LV_LOADING and calls the OnRefreshListener. The header snaps back on a
 * background thread that posts padding steps to the main-thread handler. The host must call
 * resetRefreshState when loading ends, because in LV_LOADING further moves are ignored. The view
 * also manages an optional notification header and opens the connections screen from the "my
 * circle" link.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsMainActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.DensityUtils;
import unnamed.FriendDataManager;
import unnamed.FriendCircleMessageList;
import unnamed.ImDataManager;

public class FriendCircleListView extends ListView implements AbsListView.OnScrollListener{
    public LayoutInflater inflater;
    public View headerView;
    public ImageView backgroundView;
    public ImageView backgroundCoverView;
    public HeadImageView avatarView;
    public TextView usernameView;
    public TextView enterNameView;
    public ImageView enterNameIcon;
    public ImageView sexView;
    public FriendCircleNotificationNum notificationView=null;
    public DomainFollowNum followNumView;
    /**
     * Starts at -1, so no pull can begin until onScroll has reported the first visible position.
     */
    public int firstVisibleItem=-1;
    /**
     * Not read by any method in this class.
     */
    public int scrollMode = 1;

    /**
     * Y coordinate where the current pull began. pullOffset is half the distance from it, and
     * ScrollRunnable also changes pullOffset while the header snaps back.
     */
    public int downY;
    public int currentY;
    public int pullOffset;
    public TextView myCircleView;
    public OnRefreshListener refreshListener;
    public static final int MSG_SET_PADDING=0;
    public static final int MSG_SET_SEX=1;
    public static final int MSG_SET_ENTER_INFO=2;
    public int pullThreshold;
    public static final int PULL_THRESHOLD_DP = 45;
    public boolean pulling = false;
    public RefreshState refreshState = RefreshState.LV_NORMAL;
    /**
     * When false, onTouchEvent consumes events without passing them to the ListView, so the list
     * cannot scroll until ACTION_UP sets it back to true.
     */
    public boolean isScroller = true;

    public enum RefreshState{
        LV_NORMAL,
        LV_PULL_REFRESH,
        LV_RELEASE_REFRESH,
        LV_LOADING
    }
    public FriendCircleListView(Context context) {
        super(context, null);
        // 45 dp is converted to pixels, so the point at which a release refreshes stays the same
        // physical distance on any screen density.
        pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
        init(context);
    }

    public FriendCircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
        init(context);
    }
    public FriendCircleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
        init(context);
    }
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_SET_PADDING:
                    // Zero is the last step of a snap-back and leaves the header at its resting
                    // padding.
                    int padding = (int) msg.obj;
                    headerView.setPadding(0, padding, 0, 0);
                    if(padding==0){
                        headerView.setPadding(0, 0, 0, 0);
                    }
                    break;
                case MSG_SET_SEX:
                    // Expects an ApiResult whose data is a JSONObject. "0" shows the female icon
                    // and "1" the male icon, while any other value or a failed result leaves the
                    // icon unchanged. Parse errors are silently ignored.
                    ApiResult ar= (ApiResult) msg.obj;
                    if (ar.isSuccess()) {
                        try {
                            JSONObject json= (JSONObject) ar.getData();
                            if (json.has("sex")) {
                                if ("0".equals(json.getString("sex"))){
                                    sexView.setVisibility(VISIBLE);
                                    sexView.setImageResource(R.drawable.ic_female);
                                }
                                else if ("1".equals(json.getString("sex"))) {
                                    sexView.setVisibility(VISIBLE);
                                    sexView.setImageResource(R.drawable.ic_male);
                                }
                            }
                        }catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    };

    public void initHeaderView(Context context) {
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.friendcircle_headerview, null);
        backgroundView = (ImageView) headerView.findViewById(R.id.headerview_background);
        backgroundCoverView = (ImageView) headerView.findViewById(R.id.headerview_background_cover);
        avatarView = (HeadImageView) headerView.findViewById(R.id.headerview_avatar);
        usernameView = (TextView) headerView.findViewById(R.id.headerview_username);
        myCircleView = (TextView) headerView.findViewById(R.id.headerview_mycircle);
        followNumView = (DomainFollowNum) headerView.findViewById(R.id.headerview_follownum);
        sexView = (ImageView) headerView.findViewById(R.id.headerview_sex);
        enterNameIcon = (ImageView) headerView.findViewById(R.id.headerview_entername_ic);
        enterNameIcon.setVisibility(View.GONE);
        enterNameView= (TextView) headerView.findViewById(R.id.headerview_entername);
        enterNameView.setVisibility(View.GONE);
        Glide.with(MyApplication.getInstance()).load(R.drawable.yixin_default_bk).into(backgroundView);
        Glide.with(MyApplication.getInstance()).load(R.drawable.yixin_default_bk_cover).into(backgroundCoverView);

        if (AppConfig.showMyCircle) {
            myCircleView.setVisibility(VISIBLE);
        } else {
            myCircleView.setVisibility(GONE);
        }
        // Added as the first, non-selectable header, so a notification header added later sits
        // below it. updateNotification uses a header count above one to tell that a notification
        // header is present.
        addHeaderView(headerView , null, false);

        // The display name and avatar both come from the account's bound phone number.
        String usernameStr = ImDataManager.getInstance().getContactManager().getDisplayName(AccountData.getInstance().getBindphonenumber(), true, false);
        usernameView.setText(usernameStr);
        avatarView.setMobile(AccountData.getInstance().getBindphonenumber());
        myCircleView.setText(context.getResources().getString(R.string.mycircle));

        followNumView.loadFollowNum(AccountData.getInstance().getBindphonenumber());

        setListener(context);
    }

    public void setFirstItemIndex(int index) {
        firstVisibleItem = index;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(ev);
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;

            default:
                break;
        }

        // Pull handling runs first, then the event either reaches the ListView or is swallowed
        // while isScroller is false.
        boolean consumed = false;

        if (isScroller) {
            consumed = super.onTouchEvent(ev);
        } else {
            consumed = true;
        }

        return consumed;
    }

    /**
     *
     * user have move
     */
    public void handleTouchMove(MotionEvent ev) {
        // A pull can also begin mid-gesture. If the list reaches the top during a move, downY is
        // reset to the current Y, so the offset starts from 0 there.
        currentY = (int) ev.getY();

        if (!pulling) {
            // never pulled down
            if (firstVisibleItem == 0) {
                downY = (int) ev.getY();
                pulling = true;
            }
        }

        // In LV_LOADING, moves are ignored and the header keeps its padding until
        // resetRefreshState.
        if (pulling && refreshState != RefreshState.LV_LOADING) {
            // Halving the travel gives the drag resistance. For example, with a 90 px threshold, a
            // 150 px drag gives 75 and LV_PULL_REFRESH, while a 200 px drag gives 100 and
            // LV_RELEASE_REFRESH.
            pullOffset = (currentY - downY) / 2;

            switch (refreshState) {
                case LV_NORMAL:
                    if (pullOffset > 0 && pullOffset <= pullThreshold) {
                        headerView.setPadding(0, pullOffset, 0, 0);
                        setRefreshState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > pullThreshold) {
                        headerView.setPadding(0, pullOffset, 0, 0);
                        setRefreshState(RefreshState.LV_RELEASE_REFRESH);
                    } else {
                        headerView.setPadding(0, 0, 0, 0);
                        setRefreshState(RefreshState.LV_NORMAL);
                    }
                    break;

                case LV_PULL_REFRESH:
                    // Keeps the list pinned to its top while the header is stretched, so the drag
                    // pulls the header instead of scrolling rows.
                    setSelection(0);
                    headerView.setPadding(0, pullOffset, 0, 0);

                    // Moving above the starting point ends the pull and also blocks list scrolling
                    // for the rest of this gesture.
                    if (pullOffset < 0) {
                        isScroller = false;
                        setRefreshState(RefreshState.LV_NORMAL);
                        Log.debug("jj", "isScroller=" + isScroller);
                    } else if (pullOffset > 0 && pullOffset <= pullThreshold) {
                        setRefreshState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > pullThreshold) {
                        setRefreshState(RefreshState.LV_RELEASE_REFRESH);
                    }
                    break;

                case LV_RELEASE_REFRESH:
                    setSelection(0);
                    headerView.setPadding(0, pullOffset, 0, 0);

                    if (pullOffset < 0) {
                        setRefreshState(RefreshState.LV_NORMAL);
                    } else if (pullOffset <= pullThreshold) {
                        setRefreshState(RefreshState.LV_PULL_REFRESH);
                    } else if (pullOffset > pullThreshold) {
                        setRefreshState(RefreshState.LV_RELEASE_REFRESH);
                    }
                    break;
            }
        }
    }
    /**
     * Removes the notification header when the count is missing, the count is zero or less, or the
     * avatar is missing. Otherwise it creates the header once and reuses it, updating its text
     * each call. The count must be a numeric string, or parseInt throws.
     */
    public void updateNotification(final Context context, FriendCircleMessageList fcml, final ArrayList<String> topIds){
        if (fcml.count==null) {
            if (getHeaderViewsCount()>1) {
                if (notificationView!=null) {
                    removeHeaderView(notificationView);
                    notificationView=null;
                }
            }
            return;
        }
        if (fcml.count!=null && (Integer.parseInt(fcml.count)<=0)) {
            if (getHeaderViewsCount()>1) {
                if (notificationView!=null) {
                    removeHeaderView(notificationView);
                    notificationView=null;
                }
            }
            return;
        }
        if (fcml.avatar==null) {
            if (getHeaderViewsCount()>1) {
                if (notificationView!=null) {
                    removeHeaderView(notificationView);
                    notificationView=null;
                }
            }
            return;
        }
        if (notificationView==null) {
            notificationView = new FriendCircleNotificationNum(context);
            addHeaderView(notificationView, null, false);
        }
        notificationView.setNotification(context, fcml.count, fcml.content);
        if (notificationView.getVisibility()==View.GONE) {
            notificationView.setVisibility(View.VISIBLE);
        }
        notificationView.notificationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // set. topIds is passed through as an extra.
                Intent mIntent = new Intent(context, FriendCircleMessageActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("FROM", "FROM_FRIENDCIRCLE");
                mIntent.putExtra("TOPIDS", topIds);
                MyApplication.getInstance().startActivity(mIntent);
            }
        });
    }

    /**
     * Static entry point used by ProfileClickListener and SyncDialogCallback to reach the private
     * openConnectionsWithSync.
     */
    public static void startContactSync(final FriendCircleListView owner, final Context context) {
        owner.openConnectionsWithSync(context);
    }

    public void setListener(Context context) {
        // A tap on the avatar opens the detail page for the account's own bound phone number.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PersonBaseInfoData personInfo = new PersonInfoData();
                personInfo.mobile = AccountData.getInstance().getBindphonenumber();
                personInfo.name = ImDataManager.getInstance().getContactManager().getDisplayName(AccountData.getInstance().getBindphonenumber(), true, false);
                FriendDataManager.openDetailByMobile(getContext(), personInfo.mobile);

            }
        });
        myCircleView.setOnClickListener(new ProfileClickListener(this, context));
    }
    @SuppressLint("UseValueOf")
    private void openConnectionsWithSync(Context context) {
        if (hasContacts(context)) {
            AppLifecycleManager.onPostStart();
        } else {
            Toast.makeText(context, R.string.read_contact_fail, Toast.LENGTH_SHORT).show();
        }

        MyApplication.getInstance().settingsStore.putBoolean(AccountData.getInstance().getUsername()+"_sync_personalcontact", true);
        Intent intent = new Intent(context, ConnectionsMainActivity.class);

        context.startActivity(intent);
    }

    private boolean hasContacts(Context context) {
        final String[] projection = {
                ContactsContract.Contacts.DISPLAY_NAME};

        // The sort-order argument also carries a one-row limit, so the query only has to report
        // whether any contact exists.
        final String selection ="display_name asc limit 1";

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,     // 要返回的数据库字段
                null,           // 查询条件
                null,           // 查询条件的参数
                selection);     // 排序
        // A null cursor counts as having no contacts.
        if (cursor == null) return false;
        int count = cursor . getCount();
        cursor.close();
        if(count>0) {
            return true;
        }else {
            return false;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public interface OnRefreshListener {
        public abstract void onRefresh();
    }

    public void init(Context context) {
        initHeaderView(context);
        setOnScrollListener(this);
    }

    /**
     * Creates a hidden instance only if none exists. It is not added as a header here.
     */
    public void initNotificationView(Context context) {
        if (notificationView==null) {
            notificationView = new FriendCircleNotificationNum(context);
            notificationView.setVisibility(GONE);
        }
    }
    public void refreshAvatar() {
        avatarView.setMobile(AccountData.getInstance().getBindphonenumber());
    }

    public void setBackgroud(String bg) {
        // The default background drawable is passed along for use when bg cannot be shown.
        FaceHelper.loadPicByGlide(MyApplication.getInstance(), "", bg, R.drawable.yixin_default_bk, backgroundView);
    }

    public void setBackgroundListener(OnClickListener listener) {
        backgroundView.setOnClickListener(listener);
    }

    /**
     * Records the pull start only when the list is already at its top. Otherwise handleTouchMove
     * can start the pull later in the gesture.
     */
    public void handleTouchDown(MotionEvent ev) {
        // first item
        if (!pulling) {
            // never pulled down
            if (firstVisibleItem == 0) {
                downY = (int) ev.getY();
                pulling = true;
            }
        }
    }

    public void handleTouchUp(MotionEvent ev) {
        // Each release ends the pull and restores list scrolling, whatever the state.
        pulling = false;
        isScroller = true;
        switch (refreshState) {
            // A release short of the threshold snaps the header back and cancels.
            case LV_PULL_REFRESH:
                smoothScrollHeader(pullOffset);
                setRefreshState(RefreshState.LV_NORMAL);
                break;

            case LV_RELEASE_REFRESH:
                // A release past the threshold snaps the header back while loading starts. The
                // state then stays LV_LOADING until resetRefreshState.
                smoothScrollHeader(pullOffset);
                setRefreshState(RefreshState.LV_LOADING);
                notifyRefresh();
                break;
        }
    }

    public void setRefreshState(RefreshState state) {
        switch (state) {
            case LV_NORMAL:
            case LV_PULL_REFRESH:
            case LV_RELEASE_REFRESH:
                refreshState = state;
                break;

            case LV_LOADING:
               refreshState = state;
                break;
        }
    }

    /**
     * The host's way to leave LV_LOADING once its refresh finishes. The padding is cleared here
     * too.
     */
    public void resetRefreshState() {
        headerView.setPadding(0, 0, 0, 0);
        setRefreshState(RefreshState.LV_NORMAL);
    }

    public void smoothScrollHeader(int offset) {
        // Each call starts its own thread, and padding changes reach the view only through the
        // handler.
        new Thread(new ScrollRunnable(offset)).start();
    }

    public class ScrollRunnable implements Runnable {
        public static final int STEP_COUNT = 30;
        public int stepOffset;

        public ScrollRunnable(int offset) {
            // Integer division drops the remainder. For example, an offset of 100 gives steps of
            // 3, leaving 13 after 29 steps, which the final step forces to 0. An offset under 30
            // gives step 0, so the header holds still and then jumps back at the end.
            stepOffset = offset / STEP_COUNT;
        }

        @Override
        public void run() {
            for (int i = 0; i < STEP_COUNT; i++) {
                // The last step sets the offset to exactly 0 instead of subtracting, so rounding
                // cannot leave the header stretched. The 29 earlier steps each sleep 10 ms, about
                // 0.3 s in total.
                if (i == STEP_COUNT - 1) {
                    pullOffset = 0;
                } else {
                    pullOffset -= stepOffset;

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Message msg = Message.obtain();
                msg.what = MSG_SET_PADDING;
                msg.obj = pullOffset;
                handler.sendMessage(msg);
            }
        }
    }

    private void notifyRefresh() {
        // With no listener set, the view still enters LV_LOADING and stays there until reset.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

}
