/*
 * Shows one contact received as a serialized LinkManFriend extra: its name, a single-entry mobile
 * list, a head picture and a toggle for top-contact status. onCreate builds the controllers,
 * inflates the layout, binds the views and then fills them from the intent, so setValues needs
 * both views and controllers to exist. The head bitmap is reported through headBitmapLoaded, which
 * passes the work to ActivityHandler to refresh the image. Top-contact status is read by searching
 * FriendManager for the mobile, and changed by deleting or adding that friend, after which a local
 * broadcast goes out. Clicks open the chat, a large head view or the edit screen, and the remark
 * returned from editing updates the name.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.CallDialer;
import unnamed.DeviceInfoProvider;
import unnamed.FriendCircleClient;
import unnamed.FriendManager;
import unnamed.HttpRequester;
import unnamed.MobileListAdapter;
import unnamed.ShareHelper;
import unnamed.StringUtils2;

/**
 * Implements the head bitmap callback so HeadBitmapData can report back to this screen.
 */
public class LinkmanDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {

	/**
	 * onActivityResult applies a result only when it carries this code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_EDIT = 1001;

	private TitleView titleView;

	private HeadImageView headImage;

	private TextView nameText, chatOrInviteText;
	private ImageView topContactIcon,editIcon;
	private ListView mobileList;

	private MobileListAdapter mobileAdapter;

	private static final int MSG_BITMAP_LOADED = 0;
	/**
	 * Created during construction with no explicit Looper, so its messages are handled on the
	 * thread that constructed the activity.
	 */
	private ActivityHandler messageHandler = new ActivityHandler(this);

	private CallDialer headLoader;

	private DeviceInfoProvider shareHelper;

	private AlertDialog.Builder dialogBuilder;

	/**
	 * True when a search for the mobile finds any friend. It decides whether a tap on the icon
	 * deletes or adds.
	 */
	private boolean isTopContact = false;
	private boolean fromOtherApp;
	private LinkManFriend friend;

	private FriendManager friendController;

	private FriendCircleClient popupHelper;

	/**
	 * Any non-empty search result counts as a top contact, and a null or empty result counts as
	 * not one. The icon is made visible only when the feature flag is on, but its image is set
	 * either way.
	 */
	private void updateTopContactState(String mobile) {
		List<LinkManFriend>  friends = friendController.searchFriends(mobile);
		isTopContact = (friends != null && friends.size() != 0);

		if (AppConfig.TOP_CONTACT_ENABLED) {
			topContactIcon.setVisibility(View.VISIBLE);
		}
		if (isTopContact) {
			topContactIcon.setImageResource(R.drawable.contact_cancel);
		} else {
			topContactIcon.setImageResource(R.drawable.contact_add);
		}
	}

	/**
	 * "0" deletes the friend by id, and any other string adds it by mobile and remark. On success
	 * the icon, the flag and a toast are updated and a local broadcast is sent. On failure only a
	 * failure toast appears and the state stays as it was.
	 */
	private void setTopContact(String command) {
		if ("0".equals(command)) {
			friendController.deleteFriend(friend.id, new FriendManager.DeleteCallback() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						// Static accessors reach the outer activity's fields from inside the
						// callback.
						getTopContactIcon(LinkmanDetailActivity.this).setImageResource(R.drawable.contact_add);
						setTopContactFlag(LinkmanDetailActivity.this, false);
						LinkmanDetailActivity.this.toastToMessage(R.string.cancel_top_contact_success);

						//通知topcontact fragment刷新
						Intent intent = new Intent("ONCON_TOPCONTACT_CHANGEED");
						AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), intent);
					} else {
						LinkmanDetailActivity.this.toastToMessage(R.string.fail);
					}
				}
			});
		} else {
			friendController.addFriend(friend.mobile, friend.remark, new FriendManager.AddCallback() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						getTopContactIcon(LinkmanDetailActivity.this).setImageResource(R.drawable.contact_cancel);
						setTopContactFlag(LinkmanDetailActivity.this, true);
						LinkmanDetailActivity.this.toastToMessage(R.string.set_top_contact_success);

						//通知topcontact fragment刷新
						Intent intent = new Intent("ONCON_TOPCONTACT_CHANGEED");
						AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), intent);
					} else {
						LinkmanDetailActivity.this.toastToMessage(R.string.fail);
					}
				}
			});
		}

	}

	/**
	 * The class is static, so it holds the activity only through a WeakReference. A message that
	 * arrives after the activity has been collected is dropped.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<LinkmanDetailActivity> activityRef;

		public ActivityHandler(LinkmanDetailActivity activity) {
			activityRef = new WeakReference<LinkmanDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final LinkmanDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			if (msg.what == MSG_BITMAP_LOADED) {
				// Once the bitmap is ready, this reapplies the friend's mobile to the head view.
				// The message carries no other data.
				getHeadImage(activity).setMobile(getFriend(activity).mobile);
			}
		}

	}

	@Override
	public void headBitmapLoaded(String mobile, Bitmap bmp) {
			Message messageSend = new Message();
			messageSend.what = MSG_BITMAP_LOADED;
			messageHandler.sendMessage(messageSend);
	}

	/**
	 * Must run before setValues, which calls updateTopContactState on friendController.
	 */
	public void initController() {
		friendController = new FriendManager(this);
		headLoader = new CallDialer(this);
		shareHelper = new DeviceInfoProvider(this);
		popupHelper = new FriendCircleClient(this, new HttpRequester.Callback() {

			@Override
			public void onComplete() {
			}
		});
	}

	public void initViews() {
		titleView = (TitleView) this.findViewById(R.id.title);

		headImage = (HeadImageView) this.findViewById(R.id.detail_headpic);

		nameText = (TextView) this.findViewById(R.id.detail_name);
		chatOrInviteText = (TextView) this.findViewById(R.id.friend_detail_TV_ChatOrInvite);

		mobileList = (ListView) this.findViewById(R.id.friend_detail_LV_mobile);

		topContactIcon = (ImageView) this.findViewById(R.id.friend_detail_add_Top_contact);

		editIcon = (ImageView) this.findViewById(R.id.detail_edit);

		// Hides the top-contact icon when the feature flag is off. updateTopContactState only ever
		// makes the icon visible, so this is the one place it is hidden.
		if(AppConfig.TOP_CONTACT_ENABLED == false){
			topContactIcon.setVisibility(View.GONE);
		}

		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.sip_status_invalid);
		dialogBuilder.setCancelable(true);
	}

	public void setListeners() {


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_EDIT) {
				// The edit screen returns the new remark under "remark". Only the name label is
				// refreshed, and the mobile list adapter keeps the remark it was built with.
				friend.remark = data.getStringExtra("remark");
				nameText.setText(friend.remark);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);

		int ID = arg0.getId();

		if (ID == R.id.common_title_TV_left) {
			// When fromOtherApp is set, back launches the main intent instead of finishing.
			if (!fromOtherApp) {
				finish();
			} else {
				startActivity(AppLifecycleManager.getMainIntent(this));
			}
		} else if (ID == R.id.friend_detail_TV_ChatOrInvite) {
			Intent intent = new Intent(this, IMMessageListActivity.class);
			intent.putExtra("data", friend.mobile);
			intent.putExtra("key_contactinfo_name",friend.remark);
			startActivity(intent);
		} else if (ID == R.id.detail_headpic) {
			Intent intent = new Intent(this, HeadBigActivity.class);
			intent.putExtra("data", friend.mobile);
			// A PersonInfoData holding only the mobile is sent as "person", alongside the same
			// mobile under "data".
			PersonBaseInfoData base = new PersonInfoData();
			base.mobile = friend.mobile;
			intent.putExtra("person",base);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left_top,
					R.anim.slide_out_left);
		} else if (ID == R.id.friend_detail_add_Top_contact) {
			// For example, a contact already marked as top sends "0" and is removed, while any
			// other contact sends "1" and is added.
			if (isTopContact) {
				setTopContact("0");
			} else {
				setTopContact("1");
			}
		} else if (ID == R.id.detail_edit) {
			Intent intent = new Intent(this, AddLinkmanActivity.class);
			intent.putExtra("mode","edit");
			// The whole friend object goes to the edit screen in "edit" mode, and the result comes
			// back in onActivityResult under REQUEST_CODE_EDIT.
			intent.putExtra("data",friend);
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: controllers first, then the layout and views, then setValues, which
		// needs both.
		this.initController();
		this.setContentView(R.layout.activity_linkman_detail);
		this.initViews();
		this.setValues();
		this.setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears ShareHelper's shared instance when this screen is destroyed.
		ShareHelper.clearInstance();
	}


	public void setValues() {
		// The "data" extra must hold a LinkManFriend, because the next lines dereference it
		// directly.
		friend = (LinkManFriend) getIntent().getSerializableExtra("data");

		nameText.setText(friend.remark);
		// An empty mobile skips the list, the head image and the bitmap load, but top-contact
		// state is still looked up with it.
		if (!StringUtils2.isEmpty(friend.mobile)) {
			List<String> mobiles = new ArrayList<>();
			mobiles.add(friend.mobile);

			mobileAdapter = new MobileListAdapter(this, mobiles,friend.remark);
			mobileAdapter.setEditable(true);
			mobileList.setAdapter(mobileAdapter);

			headImage.setMobile(friend.mobile);
			// The load reports back through headBitmapLoaded on this activity.
			HeadBitmapData.getInstance().loadHeadBitmap(friend.mobile, true, this);
		}
		updateTopContactState(friend.mobile);
	}

	/**
	 * Static accessors that ActivityHandler and the callbacks use to read and write the outer
	 * activity's fields.
	 */
	private static LinkManFriend getFriend(LinkmanDetailActivity activity) {
		return activity.friend;
	}

	private static HeadImageView getHeadImage(LinkmanDetailActivity activity) {
		return activity.headImage;
	}

	private static ImageView getTopContactIcon(LinkmanDetailActivity activity) {
		return activity.topContactIcon;
	}

	/**
	 * Returns the value it stored.
	 */
	private static boolean setTopContactFlag(LinkmanDetailActivity activity, boolean topContact) {
		activity.isTopContact = topContact;
		return topContact;
	}

}
