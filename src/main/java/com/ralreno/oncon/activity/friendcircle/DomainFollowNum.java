/*
 * Shows two counts, attention and follow, fetched over the network for one id. loadFollowNum runs
 * the request on a new thread and posts the outcome as a Message to FollowNumHandler. The handler
 * then sets the owning view's TextViews on the thread whose looper it was created with. initView
 * must run before a load, because it links the handler to this instance and creates the client and
 * network helper that the thread uses.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.ApiResult;
import unnamed.FollowNumData;
import unnamed.FriendCircleClient;
import unnamed.HttpRequester;
import unnamed.NetworkUtils2;

/**
 * 关注和粉丝数
 *
 */
public class DomainFollowNum extends LinearLayout {

	public LinearLayout container;
	/**
	 * Each instance holds its own views, and its handler writes into the views of the instance
	 * that owns it.
	 */
	public TextView attentionText;
	public TextView followText;
	public FriendCircleClient dataLoader;
	public NetworkUtils2 loginHelper;
	public String attentionCount;
	public String followCount;
	public String domainId;

	/**
	 * Result codes posted by loadFollowNum; handleMessage acts only on MSG_SUCCESS, so a failure
	 * or lack of network leaves both texts as they were.
	 */
	public static final int MSG_SUCCESS = 0;
	public static final int MSG_FAILED = 1;
	public static final int MSG_NOT_LOGIN = 2;

	public HttpRequester.Callback loadListener = new HttpRequester.Callback() {

		@Override
		public void onComplete() {
		}

	};

	public Context context;
	/**
	 * FollowNumHandler's constructor calls Handler's no-argument constructor, so messages are
	 * handled on the thread that constructed this view; initView fills in owner.
	 */
	public FollowNumHandler handler = new FollowNumHandler(context);

	/**
	 * Only this constructor starts a load; the XML constructors leave it to the caller, as
	 * DomianListView.setupHeader does.
	 */
	public DomainFollowNum(Context context, String id) {
		super(context);
		this.domainId = id;
		this.context = context;
		initView();
		loadFollowNum(id);
	}

	public static class FollowNumHandler extends Handler {

		private DomainFollowNum owner;

		public FollowNumHandler(Context context) {

		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MSG_SUCCESS) {
					FollowNumData data = (FollowNumData) msg.obj;
					// Each count is updated independently and only when non-empty, so a result
					// with one blank field keeps the old text for that field.
					if (data != null && !TextUtils.isEmpty(data.attentionNum)) {
						owner.getAttentionText().setText(data.attentionNum);
					}
					if (data != null && !TextUtils.isEmpty(data.followNum)) {
						owner.getFollowText().setText(data.followNum);
					}
				}
			} catch (Exception e) {
				Log.e(e);
			}
		}
	}

	public TextView getAttentionText() {
		return attentionText;
	}

	public TextView getFollowText() {
		return followText;
	}

	public DomainFollowNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_domain_follow_num, this);
		container = (LinearLayout) findViewById(R.id.meaasge_domain_follownum);
		attentionText = (TextView) findViewById(R.id.fc_mydomain_attrntion);
		followText = (TextView) findViewById(R.id.fc_mydomain_follow);
		handler.owner = this;

		if (!TextUtils.isEmpty(attentionCount)) {
			attentionText.setText(attentionCount);
		}
		if (!TextUtils.isEmpty(followCount)) {
			followText.setText(followCount);
		}

		dataLoader = new FriendCircleClient(getContext(), loadListener);
		loginHelper = new NetworkUtils2(getContext());
	}

	public void loadFollowNum(final String userId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ApiResult json = new ApiResult();
				// With no network the thread posts MSG_NOT_LOGIN, and a null or unsuccessful
				// result posts MSG_FAILED; only a success carries data, cast to FollowNumData.
				if (loginHelper.hasConnectedNetwork()) {
					json = dataLoader.getFollowCount(userId);
					if (json != null) {
						if (json.isSuccess()) {
							Message msg = Message.obtain();
							msg.obj = (FollowNumData) json.getData();
							msg.what = MSG_SUCCESS;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_FAILED);
						}
					} else {
						handler.sendEmptyMessage(MSG_FAILED);
					}
				} else {
					handler.sendEmptyMessage(MSG_NOT_LOGIN);
				}

			}
		}).start();
	}

	@SuppressLint("NewApi")
	public DomainFollowNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

}
