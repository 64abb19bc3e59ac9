/*
 * A ListView whose header shows a person's profile, with background, avatar, name, sex and
 * enterprise badges, and follow counts. It supports pull-to-refresh by stretching that header's
 * top padding. Touch events drive four states: pulling down from the top moves LV_NORMAL to
 * LV_PULL_REFRESH and, past a 45dp threshold, to LV_RELEASE_REFRESH. Releasing animates the header
 * back and, from LV_RELEASE_REFRESH, enters LV_LOADING and calls the RefreshListener. The
 * pull-back thread and the enterprise-info loader post to handler instead of changing views.
 * initHeader must be called before touches arrive, because the touch and handler paths use
 * headerView.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonEnterInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PersonInfoLoader;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.DensityUtils;
import unnamed.FriendDataManager;
import unnamed.ImDataManager;

/**
 * 中间列表头部领域部分
 *
 */
public class DomianListView extends ListView implements AbsListView.OnScrollListener {

	public LayoutInflater inflater;
	public ImageView backgroundView;
	public HeadImageView avatarView;
	public TextView userNameView;
	public TextView circleView;
	public ImageView attentionView;
	public DomainFollowNum followNumView;
	public TextView enterNameView;
	public ImageView sexView, enterIconView;
	public boolean attention = false;
	/**
	 * touchStartY is taken when a touch begins with the list at its top; touchCurrentY is the
	 * latest Y seen during a move.
	 */
	public int touchStartY, touchCurrentY;
	public static final int PULL_THRESHOLD_DP = 45;
	/**
	 * Finger travel is divided by this, so the header moves at half the finger's speed.
	 */
	public static final int PULL_DIVISOR = 2;
	/**
	 * what codes for handler: padding steps from PullBackRunnable and enterprise info from
	 * get_primaryenterinfo, though both use the literals 0 and 1.
	 */
	public static final int MSG_UPDATE_PADDING = 0;
	public static final int MSG_ENTER_INFO = 1;
	public RefreshState refreshState;

	public static enum RefreshState {
		LV_NORMAL, // 正常状态
		LV_PULL_REFRESH, // 开始下拉刷新
		LV_RELEASE_REFRESH, // 释放之后刷新
		LV_LOADING // 正在刷新状态
	}

	public int pullThreshold;
	public RefreshListener listener;
	/**
	 * Starting at -1 means no pull is tracked until onScroll, registered by initHeader, reports
	 * that the list is at item 0.
	 */
	public int firstVisibleItem = -1;
	public boolean touching = false;
	public View headerView;
	public View footerView;

	/**
	 * Each constructor sets pullThreshold to the pixel value of 45dp and starts in LV_NORMAL; none
	 * of them builds the header, which initHeader does.
	 */
	public DomianListView(Context context, String a) {
		super(context, null);

		// 将dp转为px
		pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
		refreshState = RefreshState.LV_NORMAL;
	}

	public DomianListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 将dp转为px
		pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
		refreshState = RefreshState.LV_NORMAL;
	}

	public DomianListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 将dp转为px
		pullThreshold = DensityUtils.dip2px(context, PULL_THRESHOLD_DP);
		refreshState = RefreshState.LV_NORMAL;
	}
	

	/**
	 * This reads the mobile field, so setupHeader assigns it first. A result that is already
	 * available is posted at once. A result delivered later through the callback is posted only if
	 * it still matches this header's mobile and the personPrimaryEnterInfo key, so a late result
	 * for another number is dropped.
	 */
	private void get_primaryenterinfo() {

		PersonEnterInfoData data = PersonInfoLoader.getInstance().loadPersonPrimaryEnterInfoEveryDay(mobile,
				new PersonInfoLoader.LoadPersonInfoCallback() {

					@Override
					public void personInfoLoaded(String arg0, String key, Object infoData) {
						if (TextUtils.equals(DomianListView.this.mobile, arg0) && TextUtils.equals("personPrimaryEnterInfo", key)) {
							if (infoData instanceof PersonEnterInfoData) {
								handler.obtainMessage(1, infoData).sendToTarget();
							}
						}
					}
				});

		if (data != null) {
			handler.obtainMessage(1, data).sendToTarget();
		}
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {// 屏幕触控，你可以将返回值理解为当前事件是否需要被消费，系统根据这个返回值决定是否要分发更多事件到此处

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(ev);
			break;
		}
		// When scrollEnabled is false the event is consumed without reaching ListView, so the list
		// cannot scroll while a pull is pushed back above its start point.
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		} else {
			return true;// 消费点击事件
		}
	}

	/**
	 * Header top padding in pixels: onTouchMove writes it, then PullBackRunnable counts it down to
	 * 0 on its own thread.
	 */
	public int pullOffset;// 下拉偏移量
	public boolean scrollEnabled = true;

	public String mobile, userName, avatarUrl, largeAvatarUrl;

	/**
	 * Created on the thread that constructs the view, so both cases run on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 调整位置
				int padding = (Integer) msg.obj;
				headerView.setPadding(0, padding, 0, 0);
				if (padding == 0) {
					headerView.setPadding(0, 0, 0, 0);
				}
				break;
			case 1:

				PersonEnterInfoData data = (PersonEnterInfoData) msg.obj;
				 	// The sex icon is shown only for a female or male result; otherwise it keeps
				 	// the visibility the layout gave it.
				 	if(data.isFemale()){
				 		sexView.setVisibility(View.VISIBLE);
				 		sexView.setImageResource(R.drawable.ic_female);
				 	}else if(data.isMale()){
				 		sexView.setVisibility(View.VISIBLE);
				 		sexView.setImageResource(R.drawable.ic_male);
				 	}
				 	
				 	// The enterprise icon and name are shown together, and only for a non-empty
				 	// enter_name.
				 	if(!TextUtils.isEmpty(data.enter_name)){
				 		enterIconView.setVisibility(View.VISIBLE);
				 		enterNameView.setVisibility(View.VISIBLE);
				 		enterNameView.setText(data.enter_name);
				 	}
				
				break;
			}
		}
	};

	public void setAttention(boolean isAttention) {
		attentionView.setVisibility(View.VISIBLE);
		this.attention = isAttention;
		if (isAttention) {
			attentionView.setImageResource(R.drawable.attention_on);
		} else {
			attentionView.setImageResource(R.drawable.attention_off);
		}
	}

	/**
	 * 设置头像
	 */
	public void setAvatar(String fromMobile) {
		avatarView.setMobile(fromMobile);
	}

	public void setBackgroud(String backgroud) {
		FaceHelper.loadPicByGlide(MyApplication.getApplicationInstance(), "", backgroud, R.drawable.yixin_default_bk, backgroundView);
	}

	public void setBackgroundListener(OnClickListener listener) {
		backgroundView.setOnClickListener(listener);
	}

	public void setFirstItemIndex(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onTouchDown(MotionEvent ev) {
		// Pull tracking starts only when the first visible item is 0, which means the list is at
		// its top.
		if (!touching && firstVisibleItem == 0) {
			touchStartY = (int) ev.getY();
			touching = true;
		}
	}

	public void onTouchMove(MotionEvent ev) {

		touchCurrentY = (int) ev.getY();

		// 当我们首次按下时就先不判断他下拉还是上拉了, 因为我们还没移动, 我们得到的Y坐标是一样的,
		// 所以移动时总要判断比较妥当
		if (!touching && firstVisibleItem == 0) {
			touchStartY = (int) ev.getY();
			touching = true;
		}

		// In LV_LOADING, moves are ignored and the header stays put until resetHeader returns the
		// state to LV_NORMAL.
		if (touching && refreshState != RefreshState.LV_LOADING) {
			// Example: with a 90 px threshold, a touch starting at y=100 and moving to y=300 gives
			// (300-100)/2 = 100, which is above 90, so the header gets 100 px padding and the
			// state becomes LV_RELEASE_REFRESH.
			pullOffset = (touchCurrentY - touchStartY) / PULL_DIVISOR; // 计算偏移量
			switch (refreshState) {

			case LV_NORMAL:
				if (pullOffset > 0 && pullOffset <= pullThreshold) { // 下拉中, 还未到刷新距离
					headerView.setPadding(0, pullOffset, 0, 0);
					setRefreshState(RefreshState.LV_PULL_REFRESH);

				} else if (pullOffset > pullThreshold) {
					headerView.setPadding(0, pullOffset, 0, 0);
					setRefreshState(RefreshState.LV_RELEASE_REFRESH);
				} else {
					headerView.setPadding(0, 0, 0, 0); // 什么都不做
					setRefreshState(RefreshState.LV_NORMAL);
				}
				break;

			case LV_PULL_REFRESH:

				// Keeps the list scrolled to the header while the pull continues.
				setSelection(0); // 滚回顶部

				headerView.setPadding(0, pullOffset, 0, 0);
				// Moving back above the start point makes the offset negative; that negative
				// padding is still applied above, and scrolling stays blocked until the finger
				// lifts.
				if (pullOffset < 0) { // 又不想刷新了
					scrollEnabled = false;
					setRefreshState(RefreshState.LV_NORMAL);
					Log.i("jj","isScroller="+scrollEnabled);
				} else if (pullOffset > 0 && pullOffset <= pullThreshold) {
					setRefreshState(RefreshState.LV_PULL_REFRESH);
				} else if (pullOffset > pullThreshold) {
					setRefreshState(RefreshState.LV_RELEASE_REFRESH);
				}
				break;

			case LV_RELEASE_REFRESH:

				setSelection(0); // 滚回顶部

				headerView.setPadding(0, pullOffset, 0, 0);
				if (pullOffset < 0) { // 又不想刷新了
					setRefreshState(RefreshState.LV_NORMAL);
				} else if (pullOffset <= pullThreshold) { // 好犹豫啊
																			// , 又想在"下拉刷新"
																			// 状态了
					setRefreshState(RefreshState.LV_PULL_REFRESH);
				} else if (pullOffset > pullThreshold) {
					setRefreshState(RefreshState.LV_RELEASE_REFRESH);
				}
				break;
			}
		}
	}

	public void onTouchUp(MotionEvent ev) {
		touching = false;
		// Lifting the finger always ends tracking and re-enables scrolling; LV_NORMAL and
		// LV_LOADING need nothing more.
		scrollEnabled = true;
		switch (refreshState) {
		case LV_PULL_REFRESH:
			// 弹回去
			animateBack(pullOffset);
			setRefreshState(RefreshState.LV_NORMAL);
			break;

		case LV_RELEASE_REFRESH:
			animateBack(pullOffset);
			// The pull-back runs on its own thread, while the state changes to LV_LOADING at once
			// and the listener is called on this thread.
			setRefreshState(RefreshState.LV_LOADING);
			// 让外部处理刷新逻辑
			fireRefresh();
			break;

		}
	}

	private void fireRefresh() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * 设置刷新状态
	 */
	public void setRefreshState(RefreshState refreshState1) {
		// Every enum value is stored as given; a null argument throws NullPointerException at the
		// switch.
		switch (refreshState1) {
		case LV_NORMAL:
		case LV_PULL_REFRESH:
		case LV_RELEASE_REFRESH:
		case LV_LOADING:
			this.refreshState = refreshState1;
			break;
		}
	}

	/**
	 * 设置刷新回调监听
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化下拉刷新headerView
	 */
	public void initHeader(Context context, String mobile, String userName, String avatarUrl) {

		setupHeader(context, mobile, userName, avatarUrl);

		setOnScrollListener(this);
	}

	/**
	 * 设置头部header
	 */
	public void setupHeader(Context context,final String mobile, String userName, final String avatarUrl) {
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.friendcircle_headerview, null);

		backgroundView = (ImageView) headerView.findViewById(R.id.headerview_background);
		avatarView = (HeadImageView) headerView.findViewById(R.id.headerview_avatar);
		userNameView = (TextView) headerView.findViewById(R.id.headerview_username);
		circleView = (TextView) headerView.findViewById(R.id.headerview_mycircle);
		attentionView = (ImageView) headerView.findViewById(R.id.headerview_attention);
		followNumView = (DomainFollowNum) headerView.findViewById(R.id.headerview_follownum);
		
		sexView = (ImageView) headerView.findViewById(R.id.headerview_sex);
		enterIconView = (ImageView) headerView.findViewById(R.id.headerview_entername_ic);
		enterNameView = (TextView) headerView.findViewById(R.id.headerview_entername);
		
		backgroundView.setImageResource(R.drawable.yixin_default_bk);

		// Added as a non-selectable header, so it sits at list position 0.
		addHeaderView(headerView, null, false);

		// A missing name, or one that is only the number, is replaced by the contact display name
		// for that mobile.
		if(TextUtils.isEmpty(userName)||userName.equals(mobile)){
			userName = ImDataManager.getInstance().getContactManager().getDisplayName(mobile, true, false);
		}
		userNameView.setText(userName);

		// An empty avatarUrl falls back to loading the avatar by number; otherwise the URL is
		// loaded with FaceHelper.loadPicByGlide.
		if (TextUtils.isEmpty(avatarUrl)) {
			avatarView.setMobile(mobile);
		}else{
			FaceHelper.loadPicByGlide(getContext(), avatarUrl, "", R.drawable.qmen, avatarView);
		}

		// followNumView is inflated from the layout through an XML constructor that does not load,
		// so the load starts here.
		followNumView.loadFollowNum(mobile);

		// Stored before get_primaryenterinfo reads this.mobile; the avatar click handler reads
		// these fields when tapped.
		this.mobile = mobile;
		this.userName = userName;
		this.avatarUrl = avatarUrl;
		
		setAvatarClickListener();
		get_primaryenterinfo();
	}

	/**
	 * 点击头像时,跳到个人页面
	 */
	public void setAvatarClickListener() {
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonInfoData data = new PersonInfoData();
				data.mobile = mobile;
				data.name = userName;
				data.avatarUrl = avatarUrl;
				data.largeAvatarUrl = largeAvatarUrl;
				FriendDataManager.openDetailByMobile(getContext(), data.mobile);

			}
		});
	}
	
	public void resetHeader() {
		// Snaps the header back without animation and leaves LV_LOADING, which lets touch moves
		// drive the pull again.
		headerView.setPadding(0, 0, 0, 0);
		setRefreshState(RefreshState.LV_NORMAL);
	}

	/**
	 * 弹回到指定位置
	 */
	public void animateBack(int start) {
		new Thread(new PullBackRunnable(start)).start();
	}

	/**
	 * 弹回动画的线程
	 */
	public class PullBackRunnable implements Runnable {
		public static final int STEP_COUNT = 30;
		public int stepDistance;

		public PullBackRunnable(int startDistance) {
			// Integer division: a 90 px pull moves 3 px per step, and a pull under 30 px gives a
			// step of 0, so the header stays where it is until the last step.
			stepDistance = startDistance / STEP_COUNT; // 算出每次移动的步长
		}

		@Override
		public void run() {
			for (int i = 0; i < STEP_COUNT; i++) {
				// The last of the 30 steps forces 0 to absorb the remainder; for example, 100 px
				// with a 3 px step would otherwise stop at 13.
				if (i == (STEP_COUNT - 1)) {
					pullOffset = 0;
				} else {
					pullOffset = pullOffset - stepDistance;
					try {
						// A 10 ms pause between steps makes the pull-back take roughly 290 ms.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Each step's offset goes to handler as what 0, so the padding change happens on
				// handler's thread rather than on this one.
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = pullOffset;
				handler.sendMessage(msg);
			}
		}
	}
}
