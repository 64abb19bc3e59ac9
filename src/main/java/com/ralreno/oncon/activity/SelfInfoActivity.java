/*
 * Shows and edits the signed-in user's own profile: bound phone, nickname, avatar, sex, area and
 * face-registration state. Network calls run on plain worker threads and report back as Message
 * codes to SelfInfoHandler, which holds the activity weakly and updates the views on the main
 * thread. Sex and area edits share uploadProfile, whose success message carries the chosen sex in
 * arg1, or -1 for an area change. The nickname is read from a timestamped NickNameHelper cache and
 * fetched again from the server when the cache is missing or older than a day. The face row asks
 * for the account password before opening the capture screen, and a broadcast marks registration
 * done.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AvatarLoader;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialog;
import unnamed.ImagePicker;
import unnamed.LocationHelper;
import unnamed.PasswordDialog;
import unnamed.PhotoUploadListener;
import unnamed.QrcodeLoginService;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class SelfInfoActivity extends BaseActivity {
	/**
	 * What codes for SelfInfoHandler: 1 and 2 come from loadProfile, 3 and 4 from uploadProfile, 5
	 * from the nickname fetch, 6 from the head bitmap load and 7 from the photo upload listener.
	 */
	public static final int MSG_PROFILE_LOADED = 1;
	public static final int MSG_PROFILE_ERROR = 2;
	public static final int MSG_PROFILE_UPDATED = 3;
	public static final int MSG_PROFILE_UPDATE_ERROR = 4;
	public static final int MSG_NICKNAME_LOADED = 5;
	public static final int MSG_HEAD_LOADED = 6;
	public static final int MSG_PHOTO_UPLOADED = 7;

	/**
	 * Request code for SettingAreaActivity; onActivityResult reacts to RESULT_AREA as a result
	 * code, whatever the request code was.
	 */
	public static final int REQUEST_AREA = 10000;
	public static final int RESULT_AREA = 10001;

	public AccountController controller;
	public TextView sexValue;
	public TextView areaValue;
	/**
	 * Reused for every sex choice; onClick sets fresh items and a fresh listener before each show.
	 */
	public AlertDialog.Builder sexDialogBuilder;
	public String[] sexOptions;
	/**
	 * areaInfo holds the display text returned by the area screen and is shown after a successful
	 * upload, while areaCode is the value sent to the server.
	 */
	public String areaInfo;
	public String areaCode;
	public ImageView headImage;
	public Bitmap headBitmap;
	public NickNameHelper nickNameHelper;
	public AccountData accountData;
	public TextView mobileValue;
	public TextView nicknameValue;
	public RelativeLayout recentlyLayout;
	public RelativeLayout qrcodeLayout;
	public LocationHelper faceAccessManager;
	public TextView faceFeatureText;
	public PasswordDialog passwordDialog;
	public boolean isFaceRegistered = false;
	public static final String ACTION_FACE_REGISTER_SUCCESS = "Face_RegisterSuccess";
	public Bitmap pendingBitmap; // 正在裁剪/上传的头像Bitmap

	public void initContentView() {
		setContentView(R.layout.activity_self_info);

	}

	public void initController() {
		controller = new AccountController(this);
		nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
	}

	private void initView() {
		sexValue = (TextView) findViewById(R.id.sex_value);
		areaValue = (TextView) findViewById(R.id.area_value);
		headImage = (ImageView) findViewById(R.id.head);
		recentlyLayout = (RelativeLayout) findViewById(R.id.more_recently);
		qrcodeLayout = (RelativeLayout) findViewById(R.id.more_qrcode);
		sexDialogBuilder = new AlertDialog.Builder(this);
		faceFeatureText = (TextView) findViewById(R.id.isFaceFeature);
		// Optional rows are shown or removed according to AppConfig flags; GONE takes them out of
		// the layout entirely.
		if (AppConfig.showQrcodeEntry) {
			qrcodeLayout.setVisibility(View.VISIBLE);
		} else {
			qrcodeLayout.setVisibility(View.GONE);
		}
		if (AppConfig.showRecentEntry) {
			recentlyLayout.setVisibility(View.VISIBLE);
		} else {
			recentlyLayout.setVisibility(View.GONE);
		}
		mobileValue = (TextView) findViewById(R.id.mobile);
		nicknameValue = (TextView) findViewById(R.id.nickname);
		// Tapping the avatar itself opens SelfHeadActivity with the bound phone number under
		// "data"; choosing a new picture goes through the head_layout row instead.
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelfInfoActivity.this, SelfHeadActivity.class);
				intent.putExtra("data", AccountData.getInstance().getBindphonenumber());
				startActivity(intent);
			}
		});

		// The face row's state is only computed when the row is shown.
		if (AppConfig.showFaceFeatureEntry) {
			findViewById(R.id.setting_FaceFeature).setVisibility(View.VISIBLE);
			updateFaceFeatureState();
		} else {
			findViewById(R.id.setting_FaceFeature).setVisibility(View.GONE);
		}
	}

	/**
	 * Trusts the locally stored flag first and asks the server only when it is false;
	 * faceAccessManager is created here and later used by the server check and by the broadcast
	 * receiver.
	 */
	private void updateFaceFeatureState() {
		faceAccessManager = new LocationHelper(this);
		isFaceRegistered = faceAccessManager.isFaceRegistered();
		if (isFaceRegistered) {
			// 已认证状态
			faceFeatureText.setText("已认证");
			faceFeatureText.setTextColor(Color.parseColor("#00baab"));
			Drawable drawable1 = getResources().getDrawable(R.drawable.faceaccess);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			faceFeatureText.setCompoundDrawables(drawable1, null, null, null);
		} else {
			// 本地未注册，异步查询服务器
			checkFaceRegisterFromServer();
		}
	}

	/**
	 * 调用queryFaceStatus接口，查询服务器上是否已注册人脸
	 */
	private void checkFaceRegisterFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				QrcodeLoginService loginService = new QrcodeLoginService(SelfInfoActivity.this);
				ApiResult apiResult = loginService.queryFaceStatus();
				// A null result or any code other than "0" leaves the row as it is.
				if (apiResult == null || !apiResult.getCode().equals("0")) {
					// 接口返回失败，不做处理
					return;
				}
				boolean serverRegistered = false;
				try {
					JSONObject data = (JSONObject) apiResult.getData();
					// getString throws JSONException when "image" is absent; that is caught and
					// leaves serverRegistered false.
					String image = data.getString("image");
					// image 非空视为已注册
					serverRegistered = !TextUtils.isEmpty(image);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (serverRegistered) {
					// 服务器已注册，同步本地状态，并更新UI
					faceAccessManager.setFaceRegistered(true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							faceFeatureText.setText("已认证");
							faceFeatureText.setTextColor(Color.parseColor("#00baab"));
							Drawable drawable1 = getResources().getDrawable(R.drawable.faceaccess);
							drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
							faceFeatureText.setCompoundDrawables(drawable1, null, null, null);
						}
					});
				}
			}
		}).start();
	}

	private void showPasswordDialog() {
		// The dialog and its callback are built once and reused on later taps.
		if (passwordDialog == null) {
			passwordDialog = new PasswordDialog(this, R.style.TipDialog);
			passwordDialog.setCallback(new PasswordDialog.InputCallback() {
				@Override
				public void onPasswordInput(String password) {
					if (!TextUtils.isEmpty(password)) {
						// Compares the typed text with the password kept in AccountData, not with
						// the server.
						if (password.equals(AccountData.getInstance().getPassword())) {
							//密码正确
							Intent intent = new Intent();
							// The capture screen is addressed by class name, so resolveActivity
							// checks that it can be found; if not, the dialog stays open and only
							// a log line is written.
							intent.setClassName(SelfInfoActivity.this, "com.ralreno.oncon.activity.PreViewBreforeActivity");
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
								passwordDialog.dismiss();
							} else {
								Log.e("setting", "人脸采集 跳转失败");
							}
						} else {
							//密码错误，显示带监听器的弹窗
							passwordDialog.dismiss();
							// The wrong-password dialog replaces the input dialog; confirming
							// reopens the same input dialog with an empty field.
							ConfirmDialog.showConfirm(SelfInfoActivity.this,
									"密码错误",
									"如果忘记原密码，请退出登录，点击“忘记密码”，使用短信验证码重新登陆后设置新密码",
									R.string.confirmexit,
									-1,
									false,
									new ConfirmCallback() {
										@Override
										public void onConfirm() {
											// 再次显示输入密码弹窗
											if (passwordDialog != null) {
												passwordDialog.show();
												// 清空输入框
												if (passwordDialog.getInputView() != null) {
													passwordDialog.getInputView().setText("");
												}
											}
										}

										@Override
										public void onCancel() {
											// 取消时不做操作
										}
									});
						}
					} else {
						Toast.makeText(SelfInfoActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		passwordDialog.show();
		// 清空输入框
		if (passwordDialog.getInputView() != null) {
			passwordDialog.getInputView().setText("");
		}
	}

	/** Asks the server for the sex and area it keeps; the handler shows them (MSG_PROFILE_LOADED). */
	private void loadProfile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiResult result = new TeamsHubApiClient(SelfInfoActivity.this).getUserInfo();
				// isSuccess picks the message code, and the ApiResult rides along as msg.obj so
				// the handler can read either the user data or the error text.
				getHandler(SelfInfoActivity.this).obtainMessage(
						result.isSuccess() ? MSG_PROFILE_LOADED : MSG_PROFILE_ERROR, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Only starts the head bitmap load; the other loads are started from onCreate.
	 */
	public void setValues() {

		loadHeadBitmap2();
	}

	/**
	 * 加载头像
	 */
	private void loadAvatar() {
		String account = AccountData.getInstance().getBindphonenumber();
		AvatarLoader.load(headImage, account);
	}

	/**
	 * 加载头像Bitmap，完成后通知刷新头像显示
	 */
	private void loadHeadBitmap2() {
		HeadBitmapData headBitmapData = HeadBitmapData.getInstance();
		// When the bitmap arrives the callback posts MSG_HEAD_LOADED, and the handler calls
		// loadAvatar so AvatarLoader redraws headImage for the same account.
		headBitmapData.loadHeadBitmap(AccountData.getInstance().getBindphonenumber(), true, new HeadBitmapData.LoadHeadBitmapCallback() {
			@Override
			public void headBitmapLoaded(String account, Bitmap bitmap) {
				getHandler(SelfInfoActivity.this).sendEmptyMessage(MSG_HEAD_LOADED);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees both bitmaps, skipping any that are already recycled.
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}
		if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
			pendingBitmap.recycle();
		}
		// Undoes registerFaceReceiver and the addListener call in onCreate, using the same key, so
		// neither the system nor the application keeps calling into a destroyed activity.
		unregisterReceiver(faceRegisterReceiver);

		MyApplication.getApplicationInstance().removeListener(
				"LISTENER_CONTACT_PHOTO_UPLOAD", photoUploadListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the phone and the cached nickname are re-read
		// each time, not only at creation.
		mobileValue.setText(StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber()));
		loadCachedNickName();
	}

	private void loadNickNameFromServer() {
		// Does nothing unless AppConfig.syncNickName is set.
		if(AppConfig.syncNickName)
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					TeamsHubApiClient client = new TeamsHubApiClient(
							MyApplication.getApplicationInstance());
					ApiResult result = client.queryNickname(StringUtils2
							.normalizePhone(AccountData.getInstance().getBindphonenumber()));
					// Only a successful, nonempty nickname is cached; the message then makes the
					// handler re-read the cache through loadCachedNickName rather than use the
					// result directly.
					if (result != null && result.isSuccess()) {
						String nickname = (String) result.getData();
						if (nickname != null && !"".equals(nickname)) {
							nickNameHelper.add(
									StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber()), nickname);
							getHandler(SelfInfoActivity.this).obtainMessage(
									MSG_NICKNAME_LOADED, result).sendToTarget();
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Built in an instance initializer so it exists before onCreate registers it; on the success
	 * action it stores the local flag and shows the registered badge with its own colour.
	 */
	public BroadcastReceiver	faceRegisterReceiver;
	{
		faceRegisterReceiver=	new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ACTION_FACE_REGISTER_SUCCESS)) {
					faceAccessManager.setFaceRegistered(true);
					faceFeatureText.setText("已认证");
					faceFeatureText.setTextColor(android.graphics.Color.parseColor("#09FEB5"));
					Drawable drawable1= getResources().getDrawable(R.drawable.faceaccess);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
					faceFeatureText.setCompoundDrawables(drawable1, null, null, null);
				}
			}
		};
	}

	private void registerFaceReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_FACE_REGISTER_SUCCESS);
		registerReceiver(faceRegisterReceiver, filter);
	}

	private void loadCachedNickName() {
		// value[0] is the cached nickname and value[1] its save time, in the pattern parsed below.
		String[] value = nickNameHelper.find(StringUtils2.normalizePhone(AccountData.getInstance().getBindphonenumber()));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A blank time means no usable cache, so the field is cleared and the server is asked.
			if (StringUtils2.isBlank(value[1])) {
				nicknameValue.setText("");
				loadNickNameFromServer();
			} else {
				nicknameValue.setText(value[0]);
				Date date = format.parse(value[1]);
				// The cached name is shown first and refreshed in the background once it is older
				// than 86,400,000 ms; for example, a time saved 25 hours ago gives 90,000,000 ms
				// and triggers a fetch.
				if (System.currentTimeMillis() - date.getTime() > 24 * 60 * 60 * 1000) {
					loadNickNameFromServer();
				}
			}
		} catch (ParseException e) {
			// An unparsable time is only logged; the cached name has already been shown.
			Log.e(e);
		}
	}
	public PhotoUploadListener photoUploadListener;

	/**
	 * Order matters here: the layout must be set before initView looks up views, and
	 * initController must create nickNameHelper before loadNickNameFromServer can store into it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		sexOptions = getResources().getStringArray(R.array.Sex);
		initView();
		initController();
		setValues();
		loadNickNameFromServer();
		loadAvatar();
		loadProfile();
		registerFaceReceiver();
		// The listener registered under LISTENER_CONTACT_PHOTO_UPLOAD posts MSG_PHOTO_UPLOADED,
		// which makes the handler run loadHeadBitmap2 again.
		photoUploadListener=new PhotoUploadListener() {
			@Override
			public void onPhotoUploaded() {
				getHandler(SelfInfoActivity.this).sendEmptyMessage(MSG_PHOTO_UPLOADED);
			}
		};
		MyApplication.getApplicationInstance().addListener(
				"LISTENER_CONTACT_PHOTO_UPLOAD",  photoUploadListener);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The area screen's result is stored for display and uploaded with an empty sex, so the
		// success message carries arg1 -1 and the handler shows areaInfo.
		if (resultCode == RESULT_AREA) {
			areaInfo = data.getStringExtra("areaInfo");
			areaCode = data.getStringExtra("areaCode");
			uploadProfile("", areaCode);
		}
		// Picker results with RESULT_OK are handed to ImagePicker together with pendingBitmap,
		// headImage and the bound phone; 20010 is the request started from the head_layout row.
		if (RESULT_OK == resultCode && (requestCode == 1001 || requestCode == 1002
				|| requestCode == 2002 || requestCode == 20010)) {
			ImagePicker.of(this)
					.handleResult(requestCode,pendingBitmap,data,headImage
							,AccountData.getInstance().getBindphonenumber());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.head_layout) {
			Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
			intent.putExtra("channel", "mng_self_head");
			intent.putExtra("need_select", 1);
			intent.putExtra("showVideo", false);
			startActivityForResult(intent, 20010);
		} else if (id == R.id.nickname_layout) {
			Intent intent = new Intent(this, ModifyNickActivity.class);
			intent.putExtra("nickname", nicknameValue.getText().toString());
			startActivity(intent);
		} else if (id == R.id.more_recently) {
			Intent intent = new Intent(this, CurrentActivity.class);
			startActivity(intent);
		} else if (id == R.id.more_qrcode) {
			Intent intent = new Intent(this, MyQRCodeActivity.class);
			startActivity(intent);
		} else if (id == R.id.more_sex) {
			sexDialogBuilder.setItems(sexOptions, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The first option uploads sex "1" and every other option uploads "2"; the
					// handler maps that back to sexOptions[sex - 1], so choosing the second item
					// sends "2" and shows sexOptions[1].
					if (which == 0) {
						uploadProfile("1", "");

					} else {
						uploadProfile("2", "");
					}
				}
			});
			sexDialogBuilder.show();
		} else if (id == R.id.more_area) {
			Intent intent = new Intent(this, SettingAreaActivity.class);
			startActivityForResult(intent, REQUEST_AREA);
		}else if (id == R.id.more_address) {
			Intent intent = new Intent(this, SettingRecGoodsActivity.class);
			startActivity(intent);
		} else if (id == R.id.more_Consummation_Info) {
			Intent intent = new Intent(this, ConsummationInfoActivity.class);
			startActivity(intent);
		} else if (id == R.id.setting_FaceFeature) {
			showPasswordDialog();
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a finished
	 * activity alive; every message's obj is cast to ApiResult, and it is null for the two
	 * messages sent with sendEmptyMessage.
	 */
	public static class SelfInfoHandler extends Handler {
		public WeakReference<SelfInfoActivity> activityRef;

		public SelfInfoHandler(SelfInfoActivity activity) {
			activityRef = new WeakReference<SelfInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SelfInfoActivity activity = activityRef.get();
			ApiResult result = (ApiResult) msg.obj;
			switch (msg.what) {
			case MSG_PROFILE_LOADED:
				activity.hideProgressDialog();
				UserInfoData data = (UserInfoData) result.getData();
				if (!TextUtils.isEmpty(data.sex)) {
					// The server's sex value "1" or "2" becomes an index into sexOptions by
					// subtracting one.
					getSexValueView(activity).setText(getSexOptions(activity)[Integer.parseInt(data.sex) - 1]);
				}
				// Tests district but displays district_zh_cn.
				if (!TextUtils.isEmpty(data.district)) {
					getAreaValueView(activity).setText(data.district_zh_cn);
				}
				break;
			case MSG_PROFILE_UPDATED:
				// arg1 -1 marks an area update; any other value is the uploaded sex.
				if (-1 != msg.arg1) {
					getSexValueView(activity).setText(getSexOptions(activity)[msg.arg1 - 1]);
				} else {
					getAreaValueView(activity).setText(getAreaInfo(activity));
				}
				activity.hideProgressDialog();
				break;
			case MSG_NICKNAME_LOADED:
				refreshNickName(activity);
				break;
			case MSG_PROFILE_ERROR:
				activity.hideProgressDialog();
				if (TextUtils.isEmpty(result.getMessage())) {
					activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
				} else {
					activity.toastToMessage(result.getMessage());
				}
				break;

			case MSG_PROFILE_UPDATE_ERROR:
				activity.hideProgressDialog();
				if (TextUtils.isEmpty(result.getMessage())) {
					activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
				} else {
					activity.toastToMessage(result.getMessage());
				}
				break;

			case MSG_HEAD_LOADED:
				reloadAvatar(activity);
				break;
			case MSG_PHOTO_UPLOADED:
				reloadHeadBitmap(activity);
				break;
			}
		}
	}

	/**
	 * These static helpers let the static handler reach the activity's fields and private methods.
	 */
	private static TextView getSexValueView(SelfInfoActivity activity) {
		return activity.sexValue;
	}

	private static TextView getAreaValueView(SelfInfoActivity activity) {
		return activity.areaValue;
	}

	private static String[] getSexOptions(SelfInfoActivity activity) {
		return activity.sexOptions;
	}

	private static String getAreaInfo(SelfInfoActivity activity) {
		return activity.areaInfo;
	}

	private static void refreshNickName(SelfInfoActivity activity) {
		activity.loadCachedNickName();
	}

	private static void reloadAvatar(SelfInfoActivity activity) {
		activity.loadAvatar();
	}

	private static void reloadHeadBitmap(SelfInfoActivity activity) {
		activity.loadHeadBitmap2();
	}

	private static SelfInfoHandler getHandler(SelfInfoActivity activity) {
		return activity.handler;
	}

	/**
	 * Created during construction, so worker threads started in onCreate can already post to it;
	 * the no-argument Handler binds to the looper of the constructing thread, here the main
	 * thread.
	 */
	public SelfInfoHandler handler = new SelfInfoHandler(this);

	private static void uploadProfileFor(SelfInfoActivity activity, String sex, String area) {
		activity.uploadProfile(sex, area);
	}

	private void uploadProfile(final String sex, String areaCode) {
		// The handler hides this progress dialog on both the success and the error message.
		showProgressDialog(R.string.wait, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				TeamsHubApiClient client = new TeamsHubApiClient(SelfInfoActivity.this);
				ApiResult result = client.setUserInfo(sex, areaCode);
				// Only code "0" counts as success; an empty sex yields arg1 -1 so the handler
				// updates the area instead of the sex.
				if ("0".equals(result.getCode())) {
					Message msg = Message.obtain();
					msg.obj = result;
					if (!TextUtils.isEmpty(sex)) {
						msg.arg1 = Integer.parseInt(sex);
					} else {
						msg.arg1 = -1;
					}

					msg.what = MSG_PROFILE_UPDATED;
					getHandler(SelfInfoActivity.this).sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = MSG_PROFILE_UPDATE_ERROR;
					getHandler(SelfInfoActivity.this).sendMessage(msg);
				}

			}
		}).start();

	}

}
