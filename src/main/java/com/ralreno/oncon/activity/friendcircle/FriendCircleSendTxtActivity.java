/*
 * Composes a friend-circle text post, or forwards content shared in from another app. onCreate
 * reads the intent extras and then runs the setup steps in a fixed order. A normal post goes
 * through send() and a NetworkRequestManager callback. An external share goes through
 * sendInThread(), which calls CircleBlogRequest on a new thread. Both paths report back by sending
 * codes to handler, which shows toasts, notifies item-add listeners or opens Fc_ShareActivity, and
 * then finishes. The selected companies travel through the static
 * AlbumSelectionHolder.selectedCompanies map.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_ShareActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Iterator;

import unnamed.AlbumSelectionHolder;
import unnamed.AppConfig;
import unnamed.BaseClient;
import unnamed.BlogInfo;
import unnamed.CircleBlogRequest;
import unnamed.ClickGuard2;
import unnamed.FcItemAddListener;
import unnamed.FriendCircleClient;
import unnamed.NetworkRequestManager;
import unnamed.NetworkUtils2;
import unnamed.ApiResult;
import unnamed.StringUtils2;

public class FriendCircleSendTxtActivity extends BaseActivity {

	/**
	 * Request code for LocInfoActivity; onActivityResult only accepts the returned location when
	 * the result code is also 10087.
	 */
	public static final int REQUEST_LOCATION = 1001;
	public static final String EXTRA_IMG_RES_ID = "IMGRESID";// 外分享图片资源id
	public static final String EXTRA_SHARE_ICON = "SHAREICON";// 外分享图片链接
	public static final int MSG_ACTION_SEND = 0;// 发送状态改变
	public static final int MSG_SEND_ERROR = 1;// 发送错误
	public static final int MSG_EMPTY_CONTENT = 2;// 发送内容为空
	public static final int MSG_NO_NETWORK = 3;// 无网络
	public static final int MSG_SERVER_ERROR = 4;// 后台服务出错
	public static final int MSG_SHARE_CANCEL = 5;// 通知UI取消分享
	public static final int MSG_SHARE_FAILED = 7;// 分享失败
	public static final int MSG_SEND_SUCCESS = 8;// 通知UI分享成功

	public NetworkUtils2 sendChecker;
	public FriendCircleClient uploadHelper;
	public ApiResult sendResult;

	public CompanyListHelper companyHelper;
	public CompanyData primaryCompany;

	public Fc_SetPermissionView permissionView;
	public EditText contentEdit;
	public LinearLayout shareLayout;
	public ImageView shareIcon;
	public TextView shareContentView;

	public TextView locationText;
	public ImageView locationClearIcon;
	public ImageView locationIcon;
	public String longitude;// 经度
	public String latitude;// 纬度
	public String address;// 地址字符串
	public String city;// 城市
	public String locationName;// 地点名称

	public String shareContent;// 转递过来的分享内容

	public BlogInfo dynamic = null;// 动态

	public boolean fromExternalShare = false;// 是否为外分享
	public String contentUrl = "";// 外分享内容链接
	public String shareIconUrl = "";// 外分享图片链接
	public int imgResId;

	/**
	 * Built during field initialisation, so handleMessage runs on the thread that created the
	 * activity, including for messages sent from the sendInThread worker.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ACTION_SEND:
				
				// dynamic is filled by send() before the request, and its id is set from the
				// response data before MSG_ACTION_SEND arrives.
				if (dynamic != null) {
					if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()
							|| PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
						Intent intent = new Intent(FriendCircleSendTxtActivity.this, Fc_ShareActivity.class);
						intent.putExtra("source_Dynamic", dynamic);
						startActivity(intent);
						// Listeners are notified in both branches; the share screen is only added
						// when WeChat or Sina is configured.
						notifyItemAdd(dynamic);
					} else {
						notifyItemAdd(dynamic);
					}
				}
				
				finish();
				break;
			case MSG_SEND_ERROR:
				Object obj = msg.obj;
				// Two senders use this code: the send callback attaches its ApiResult, while the
				// exception path sends no object, which falls back to the generic failure text.
				if (obj != null && obj instanceof ApiResult) {
					ApiResult result_send_err = (ApiResult) obj;
					toastToMessage(TextUtils.isEmpty(result_send_err.getMessage()) ? getString(R.string.fc_imgtxt_send_fails)
							: result_send_err.getMessage());
				} else {
					toastToMessage(R.string.fc_imgtxt_send_fails);
				}
				break;
			case MSG_EMPTY_CONTENT:
				toastToMessage(R.string.fc_imgtxt_content_cannotnull);
				break;
			case MSG_NO_NETWORK:
				toastToMessage(R.string.fc_check_network);
				break;
			case MSG_SERVER_ERROR:
				toastToMessage(R.string.fc_server_is_bug);
				break;
			case MSG_SHARE_CANCEL:
				break;
			case MSG_SHARE_FAILED:
				hideProgressDialog();
				toastToMessage(R.string.more_weibo_sharefail);
				break;
			// Success message of the external-share path; it also hides the progress dialog opened
			// in onClick.
			case MSG_SEND_SUCCESS:
				hideProgressDialog();
				if (dynamic != null
						&& (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() || PlatformConfig
								.getPlatform(SHARE_MEDIA.SINA).isConfigured())) {
					Intent intent = new Intent(FriendCircleSendTxtActivity.this, Fc_ShareActivity.class);
					// The content handed to the share screen is replaced with the share title
					// text, overwriting the editor text stored in sendInThread.
					dynamic.content = getShareContentView().getText().toString();
					intent.putExtra("source_Dynamic", dynamic);
					intent.putExtra(EXTRA_IMG_RES_ID, imgResId);
					startActivity(intent);
				}
				finish();

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so the setup below still runs for the closing activity.
		if (!MyApplication.getApplicationInstance().settingsStore.isFriendCircleEnabled()) {
			finish();
		}
		setTitle(R.string.share_to_friend);
		if(getIntent() != null) {
			shareContent = getIntent().getStringExtra("content");
			// Defaults to -1 when the extra is absent; setValues only uses the resource icon when
			// it is greater than 0.
			imgResId = getIntent().getIntExtra(EXTRA_IMG_RES_ID, -1);
			shareIconUrl = getIntent().hasExtra(EXTRA_SHARE_ICON) ? getIntent().getStringExtra(EXTRA_SHARE_ICON) : "";
		}
		// The order matters: initController creates companyHelper and initViews binds contentEdit
		// and permissionView, and setValues needs all of them.
		initContentView();// 为了加载layout
		initController();// 为了加载控制器
		initViews();// 为了加载view
		setValues();// 为了加载value
		setListeners();// 为了加载listener
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default back handling does not finish the activity while
		// the give-up dialog is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		permissionView.updateOrgPubText();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			handleBack();
		} else if (id == R.id.common_title_TV_right) {
			// When permissionView.canEnterTop() refuses, nothing is sent.
			if (!permissionView.canEnterTop()) {
				return;
			}
			if (fromExternalShare) {
				// The dialog stays until MSG_SHARE_FAILED or MSG_SEND_SUCCESS hides it.
				showProgressDialog(R.string.wait, false);
				sendInThread();
			} else {
				send();
			}
		}  else if (id == R.id.fc_set_location_ll) {
			startActivityForResult(new Intent(this, LocInfoActivity.class), REQUEST_LOCATION);
		} else if (id == R.id.fc_set_location_clear_iv) {
			// The location fields become empty strings, so send() sees an empty longitude and
			// attaches no locationInfo.
			showLocation("");
			longitude = "";
			latitude = "";
			address = "";
			city = "";
			locationName = "";
		}
	}

	public void initContentView() {
		this.setContentView(R.layout.fc_activity_friendcircle_sendtxt);
		locationText = (TextView) findViewById(R.id.fc_set_location_tv);
		locationClearIcon = (ImageView) findViewById(R.id.fc_set_location_clear_iv);
		locationIcon = (ImageView) findViewById(R.id.fc_set_location_iv);
		shareLayout = (LinearLayout) findViewById(R.id.friendcircle_share);
		shareIcon = (ImageView) findViewById(R.id.share_icon);
		shareContentView = (TextView) findViewById(R.id.share_content);
	}

	public void initController() {
		sendChecker = new NetworkUtils2(this);
		uploadHelper = new FriendCircleClient(this, new BaseClient.Callback() {
			@Override
			public void onFinish() {
			}
		});
		sendResult = new ApiResult();
		companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());

	}

	public void initViews() {
		contentEdit = (EditText) findViewById(R.id.friendcircle_sendimgtxt_content);
		if (AppConfig.fcLocationEnabled) {
			findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.fc_set_location_ll).setVisibility(View.GONE);
		}

		permissionView = (Fc_SetPermissionView) findViewById(R.id.fc_setpermission);
	}

	public void setValues() {
		primaryCompany = companyHelper.findPrimaryCompany();
		// Clearing the static map drops any selection left over from an earlier screen; the
		// primary company, if any, is then preselected under its enterCode.
		AlbumSelectionHolder.selectedCompanies.clear();
		if(primaryCompany != null) {
			AlbumSelectionHolder.selectedCompanies.put(primaryCompany.enterCode, primaryCompany);
		}
		
		if (shareContent != null && !"".equals(shareContent)) {
			contentEdit.setText(shareContent);
		}

		ExtraShareData extraShareData = ClickGuard2.parseShareIntent(this, getIntent(), true);
		if (extraShareData != null) {
			// Results 0 and -1 mean an ordinary compose. Result 23 with a text/ MIME type puts the
			// shared title into the editor. Result 23 with an image/ MIME type hands off to the
			// image activity and finishes. Result 23 with neither leaves fromExternalShare false.
			// Any other result shows a link card. A null result finishes.
			if (extraShareData.result == 0
					|| extraShareData.result == -1) {
				fromExternalShare = false;
				shareLayout.setVisibility(View.GONE);
			} else if (extraShareData.result == 23) {
				if (!TextUtils.isEmpty(extraShareData.mimeType) && extraShareData.mimeType.startsWith("text/")) {
					fromExternalShare = true;
					shareLayout.setVisibility(View.GONE);
					String _content = StringUtils2.normalize(extraShareData.title);
					contentEdit.setText(_content);
				} else if (!TextUtils.isEmpty(extraShareData.mimeType)
						&& extraShareData.mimeType.startsWith("image/")) {
					Intent intent = new Intent(this, FriendCircleNewSendImgTxtActivity.class);
					intent.putExtra("extraShareData", extraShareData);
					startActivity(intent);
					finish();
				}

			} else {
				fromExternalShare = true;
				shareLayout.setVisibility(View.VISIBLE);
				// Removes literal "<br/>" markers from the normalised title before it is shown on
				// the card.
				String _content = StringUtils2.normalize(extraShareData.title).replaceAll("<br/>", "");
				shareContentView.setText(_content);
				// A resource icon passed in the extras takes precedence over the parsed image URL;
				// only the URL branch overwrites shareIconUrl, which is later sent with the share.
				if (imgResId > 0) {
					shareIcon.setImageResource(imgResId);
				} else if (!TextUtils.isEmpty(extraShareData.image_url)) {
					Glide.with(MyApplication.getApplicationInstance()).load(extraShareData.image_url).placeholder(R.drawable.icon_group_small).into(shareIcon);
					shareIconUrl = extraShareData.image_url;
				}
				contentUrl = extraShareData.content_url;
			}
			// The top-posting row is hidden for external shares and shown for ordinary posts.
			permissionView.topLayout.setVisibility(fromExternalShare ? View.GONE : View.VISIBLE);
		} else {
			finish();
		}
	}

	public void setListeners() {
	};

	private void showLocation(String address) {
		if (TextUtils.isEmpty(address)) {
			locationText.setText(R.string.fc_set_location);
			locationText.setSelected(false);
			locationIcon.setSelected(false);
			locationClearIcon.setVisibility(View.GONE);
		} else {
			locationText.setText(address);
			locationText.setSelected(true);
			locationIcon.setSelected(true);
			locationClearIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label joins city and name with a middle dot, e.g. city "A" and name "B" show "A·B".
		if (resultCode == 10087 && requestCode == REQUEST_LOCATION) {
			longitude = data.getStringExtra("longitude");
			latitude = data.getStringExtra("latitude");
			address = data.getStringExtra("addr");
			city = data.getStringExtra("city");
			locationName = data.getStringExtra("name");
			showLocation(city + "·" + locationName);
		}
		// Every activity result, including location results, is also passed to the permission
		// view.
		permissionView.handleTopResult(requestCode, resultCode, data);
	}

	private void sendInThread() {
		new Thread() {
			public void run() {
				// dynamic is created lazily and reused, so a repeated tap overwrites the same
				// object.
				if (dynamic == null) {
					dynamic = new BlogInfo();
				}
				dynamic.setTopHour(permissionView.topHour);
				dynamic.mobile = AccountData.getInstance().getBindphonenumber();
				dynamic.content = contentEdit.getText().toString();
				dynamic.shareIconUrl = shareIconUrl;
				dynamic.shareTitle = getShareContentView().getText().toString();// title
				dynamic.time = String.valueOf(System.currentTimeMillis());
				dynamic.contentUrl = contentUrl;
				dynamic.shareIconUrl = shareIconUrl;
				dynamic.fileType = "";// 文件类型是txt不需要设置
				// The external share is marked with content type "2", while send() uses "1".
				dynamic.contentType = "2";// 2代表分享是以txt内容传输
				ApiResult result_send_txt = new CircleBlogRequest(FriendCircleSendTxtActivity.this).shareBlog(
						AccountData.getInstance().getBindphonenumber(), shareIconUrl,
						getShareContentView().getText().toString(),
						contentEdit.getText().toString(), "1", contentUrl, null,
						MyApplication.getApplicationInstance().settingsStore.getFcPublishScope(),
						AlbumSelectionHolder.selectedCompanies);
				// Only a status of exactly "0" counts as success; any other status, including
				// null, reports a share failure.
				if ("0".equals(result_send_txt.getStatus())) {
					handler.sendEmptyMessage(MSG_SEND_SUCCESS);// 分享本地生活圈成功,分享到其他应用调用分享成功
				} else {
					handler.sendEmptyMessage(MSG_SHARE_FAILED);// 分享本地生活圈失败
				}
			};
		}.start();
	}

	private void handleBack() {
		// Whitespace-only text counts as empty, so back closes the screen without asking.
		if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			showGiveUpDialog();
		} else {
			finish();
		}
	}

	public void showGiveUpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendCircleSendTxtActivity.this);
		builder.setTitle(R.string.fc_title);
		builder.setMessage(R.string.fc_giveup_edit);
		// The positive button only dismisses the dialog and keeps the draft; the negative button
		// finishes the activity and discards it.
		builder.setPositiveButton(R.string.fc_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.fc_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	public void send() {

		// Without a network, only MSG_NO_NETWORK is sent and dynamic is left untouched.
		if (sendChecker.isNetworkAvailable()) {
			String content = contentEdit.getText().toString();
			String type = "blog";
			int accountId;
			String bindphonenumber = "";
			String orgname = "";

			if (dynamic == null) {
				dynamic = new BlogInfo();
			}
			dynamic.setTopHour(permissionView.topHour);
			dynamic.mobile = AccountData.getInstance().getBindphonenumber();
			dynamic.content = content.trim();
			dynamic.time = String.valueOf(System.currentTimeMillis());
			dynamic.contentType = "1";// 1代表分享文件传输
			// Location is attached only when a longitude was picked; otherwise any earlier
			// locationInfo is cleared, so a reused dynamic carries no stale location.
			if (!TextUtils.isEmpty(longitude)) {
				dynamic.locationInfo = new UI_ActivityLocationInfo();
				dynamic.locationInfo.latitude = latitude;
				dynamic.locationInfo.longitude = longitude;
				dynamic.locationInfo.locationContent = city + "·" + locationName;
				dynamic.locationInfo.locationImg = "";// 自己经纬度不需要地图
			} else {
				dynamic.locationInfo = null;
			}

			// The emptiness check runs after dynamic is filled, so an empty post still updates
			// dynamic's fields before MSG_EMPTY_CONTENT is sent.
			if (!TextUtils.isEmpty(content.trim())) {
				try {
					// The publish scope read from settings is passed as the accountId argument.
					accountId = MyApplication.getApplicationInstance().settingsStore.getFcPublishScope();
					MyApplication.getApplicationInstance().settingsStore.getCacheDir();
					new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {

						@Override
						public void finish(ApiResult sa) {
							// A null result or a null status is reported as a server error. On
							// success the returned data becomes the post id. Any other status
							// sends MSG_SEND_ERROR with the result attached.
							if (sa != null && sa.getStatus() != null) {
								if (sa.isSuccess()) {
									if (sa.getData() != null) {
										dynamic.id = (String) sa.getData();
									}
									handler.sendEmptyMessage(MSG_ACTION_SEND);
								} else {
									handler.obtainMessage(MSG_SEND_ERROR, sa).sendToTarget();
								}
							} else {
								handler.sendEmptyMessage(MSG_SERVER_ERROR);
							}
						}
					}).saveLocationInfo(AccountData.getInstance().getBindphonenumber(), content.trim(),
							bindphonenumber, orgname, accountId, type, "", AlbumSelectionHolder.selectedCompanies,
							dynamic.locationInfo, dynamic.extraInfo);
				} catch (Exception e) {
					e.getStackTrace();
					// An exception while building the request sends MSG_SEND_ERROR without an
					// object, so the generic failure toast is shown.
					handler.sendEmptyMessage(MSG_SEND_ERROR);
				}
			} else {
				handler.sendEmptyMessage(MSG_EMPTY_CONTENT);
			}
		} else {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	private TextView getShareContentView() {
		return shareContentView;
	}

	/**
	 * Tells every listener registered under "LISTENER_FC_ITEM_ADD" about the new post. Anything
	 * thrown is logged, so a failing listener cannot keep the MSG_ACTION_SEND handler from
	 * finishing the activity.
	 */
	private void notifyItemAdd(BlogInfo item) {
		try {
			Iterator iterator = MyApplication.getApplicationInstance().getListeners("LISTENER_FC_ITEM_ADD").iterator();
			while (iterator.hasNext()) {
				((FcItemAddListener) iterator.next()).onItemAdd(item);
			}
		} catch (Throwable t) {
			Log.error(t);
		}
	}
}
