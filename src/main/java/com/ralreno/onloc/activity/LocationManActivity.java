/*
 * Shows the location management screen, whose two rows open the device-status and location-rule
 * screens and whose title-bar left image starts a location-rule request. startRequestData sends
 * the request and starts a spinning animation on that image. The network listener posts its result
 * to mHandler, which first stops the animation and then calls onRefresh on success or shows the
 * returned message through publicDilog on failure.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;

/**
 * 功能：定位管理（包含：“定位设备使用情况”和“定位规则”）
 */
public class LocationManActivity extends BaseActivity {
	/**
	 * The what codes that mHandler dispatches; a message with any other code only stops the
	 * animation.
	 */
	public final static int MESSAGE_SUCCESS = 0;
	public final static int MESSAGE_NETWORK_OVER = 1;
	public final static int MESSAGE_WONLOC_DESPONSE = 3;

	public TitleView mTitleView;
	public RelativeLayout deviceStatusRl, locationRuleRl;
	public Animation mRightAnimation;
	public LinearInterpolator lir;

	/**
	 * Bound to the looper of the thread that builds the activity, so results posted from the
	 * network listener are applied there; stopping the animation before the switch re-enables the
	 * refresh image for every outcome.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			endRefreshAnimation();
			switch (msg.what) {
				case MESSAGE_SUCCESS:
					onRefresh();
					break;
				case MESSAGE_NETWORK_OVER:
					publicDilog(msg);
					break;
				case MESSAGE_WONLOC_DESPONSE:// 开始请求主界面数据
					startRequestData();
					break;
			}
		}
	};

	/**
	 * Calls dealLocRule and then starts the animation, which keeps the refresh image unclickable
	 * until mHandler gets the result; only a status of exactly "1" counts as success, and anything
	 * else, null included, is passed on with its message in msg.obj.
	 */
	private void startRequestData() {
		new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {
			@Override
			public void finish(NetInterfaceStatusDataStruct status) {
				if ("1".equals(status.getStatus())) {
					mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
				} else {
					Message msg = new Message();
					msg.what = MESSAGE_NETWORK_OVER;
					msg.obj = status.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		}).dealLocRule();
		startRefreshAnimation();
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_loc_man);
		deviceStatusRl = (RelativeLayout) findViewById(R.id.lm_device_status_rl);
		locationRuleRl = (RelativeLayout) findViewById(R.id.lm_location_rule_rl);
		mTitleView = (TitleView) findViewById(R.id.title);
		// The linear interpolator gives the rotation a constant speed rather than easing in and
		// out on each cycle.
		mRightAnimation = AnimationUtils.loadAnimation(this, R.anim.w_retateright);
		lir = new LinearInterpolator();
		mRightAnimation.setInterpolator(lir);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}
	
	@Override
	public void setValues() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is assigned before super.onCreate so it is already set while the base class's
		// creation code runs.
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setListeners() {
		mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reached only while the image is clickable, which means no request is in
				// progress.
				startRequestData();
			}
		});
		deviceStatusRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both rows open their screen with the same bottom-in entry and hold transition.
				Intent intent = new Intent(LocationManActivity.this, DeviceStatusActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});
		locationRuleRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationManActivity.this, LocationRuleActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
			}
		});
	}

	public void startRefreshAnimation() {
		mTitleView.leftImage.startAnimation(mRightAnimation);
		// Disabling clicks during the spin keeps a second request from starting before the first
		// one answers.
		mTitleView.leftImage.setClickable(false);
	}

	public void endRefreshAnimation() {
		mTitleView.leftImage.clearAnimation();
		mTitleView.leftImage.setClickable(true);
	}

	/**
	 * Empty, so a successful request only stops the animation.
	 */
	@Override
	public void onRefresh() {

	}
}
