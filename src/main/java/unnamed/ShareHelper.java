/*
 * Builds a bottom-grid share popup for an Activity and sends the chosen item to one of several
 * targets: a platform through the Umeng share SDK, in-app contact or circle screens, SMS, the
 * clipboard, or a report request. showShareDialog, showShareDialogWithOrigin and showShareMenu
 * store the content in fields and fill the popup, and showPopup then displays it, so a builder
 * must run first. A click on a link item goes through shareWithUrl or shareWithTemplate, which may
 * query the server and then post to handler. Handler work runs on the looper of the thread that
 * built the helper; it calls shareToPlatform, shows the ContactCache dialog, or starts an
 * activity. Fields such as title, detailUrl, thumbUrl, filePath and sendDialog carry state between
 * these steps, and getInstance keeps one helper for the current activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.ralreno.onloc.common.util.StringUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-popup state lives in public fields that callers may read or set directly; each helper has at
 * most one live popup and one ContactCache at a time.
 */
public class ShareHelper {

	/**
	 * Host for every Toast, Intent and resource lookup; the MSG_SHARE_CODE_D and MSG_SHARE_CODE_E
	 * cases and uploadAndShare cast it to BaseActivity, so those paths need a BaseActivity.
	 */
	public Activity activity;
	public View anchorView;
	/**
	 * Created anew by each showShareDialogWithOrigin or showShareMenu call, and null until one of
	 * them runs, in which case showPopup does nothing.
	 */
	public BottomGridPopup popup;

	/**
	 * Holds one helper, and through it its activity, until clearInstance or release sets it to
	 * null.
	 */
	public static ShareHelper instance;

	/**
	 * Dialog that handler codes 3 and 4 show for in-app friend and circle sends; it is recreated
	 * with the popup and refilled by the share_oncon branches, so shareToPlatform and shareContent
	 * need a builder to have run first.
	 */
	public ContactCache sendDialog;

	/**
	 * Content fields are written by showShareDialogWithOrigin and read later by handler and the
	 * share methods, so a newer builder call replaces what a pending network callback will share.
	 */
	public String title;
	public String pubAccount;
	public String author;
	public String detailLink;
	public String thumbUrl;
	public String description;
	public String detailUrl;
	/**
	 * Set to an empty string when content comes through showShareDialog; forwarded as image_url,
	 * after StringUtil.repNull, and as SHAREICON.
	 */
	public String imageUrl;
	public boolean isOriginal;//是原创还是转发
	/**
	 * Forwarded as the launch extra and to ContactCache.setShareData; this class does not read it
	 * otherwise.
	 */
	public int launchType;
	/**
	 * Set by showShareMenu and read by shareLocalFileTo, where new File(filePath) throws
	 * NullPointerException while it is still null.
	 */
	public String filePath;

	/**
	 * Only SHARE_TYPE_WEIXIN is read here, as the default of shareType, and its value 1 equals
	 * TYPE_LINK.
	 */
	public static final int SHARE_TYPE_WEIXIN = 1;
    public static final int SHARE_TYPE_QQ = 2;
    public static final int SHARE_TYPE_SINA = 3;
    public static final int SHARE_TYPE_SMS = 4;

	/**
	 * shareType is compared only with TYPE_IMAGE: TYPE_IMAGE makes popup clicks fetch a server
	 * template, and any other value, including the default 1, shares detailUrl.
	 */
	public static final int TYPE_LINK = 1;
	public static final int TYPE_IMAGE = 2;
	public int shareType = SHARE_TYPE_WEIXIN;

	/**
	 * Handler codes 5 to 9; handler also uses the literal codes 1 to 4, so any new code must avoid
	 * both ranges.
	 */
	public static final int MSG_SHARE_CODE_A = 5;
	public static final int MSG_SHARE_CODE_B = 6;
	public static final int MSG_SHARE_CODE_C = 7;
	public static final int MSG_SHARE_CODE_D = 8;
	public static final int MSG_SHARE_CODE_E = 9;

	/**
	 * When false, both popup builders stop one entry early and never offer the last item of
	 * R.array.share_item_id.
	 */
	public boolean showAllItems = true;

	/**
	 * onShareStart fires before platform, contact and circle shares. If set before showShareDialog
	 * it also becomes sendDialog's listener; otherwise sendDialog gets a default that toasts
	 * share_success on the UI thread.
	 */
	public PopupDismissListener   listener;

	public void setShowAllItems(boolean showAllItems) {
		this.showAllItems = showAllItems;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	/**
	 * The popup is not built here; a builder must run before showPopup.
	 */
	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
	 * constructs the helper; network and upload callbacks post here so that popup, Toast and
	 * activity work runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted by shareWithTemplate; the popup is dismissed before the platform share
				// starts.
				case MSG_SHARE_CODE_A:
					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
					// obj must be a String[] of at least five elements {shareId, url, title,
					// description, thumb}, or this cast or the indexing throws on the handler
					// thread.
					String[] param = (String[]) msg.obj;
					shareToPlatform(param[0], param[1], param[2], param[3], param[4]);
					break;
				// Sent by shareWithTemplate when the template request fails or does not return
				// ShareTemplateData.
				case 2:
					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
					Toast.makeText(activity, R.string.get_share_templete_fail,
							Toast.LENGTH_SHORT).show();
					break;
				// Sent when the URL conversion in shareWithUrl fails or when shareTemplate gets no
				// template; it shows the same toast as code 2.
				case MSG_SHARE_CODE_B:
					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
					Toast.makeText(activity, R.string.get_share_templete_fail,
							Toast.LENGTH_SHORT).show();

					break;
				// Sent by the share_oncon branches. When thumbUrl is the decimal text of
				// R.drawable.msg_61_icon, the content goes straight to ContactMsgCenterActivity2
				// as extras; any other thumbnail opens sendDialog in SEND_FRIEND mode.
				case 3:
					if(TextUtils.equals(String.valueOf(R.drawable.msg_61_icon), thumbUrl)) {
						if (listener!=null) {
							listener.onShareStart();
						}
						Intent intent = new Intent(activity, ContactMsgCenterActivity2.class);
						intent.putExtra("launch", launchType);
						intent.putExtra("title",title);
						intent.putExtra("brief",description);
						intent.putExtra("image_url", StringUtil.repNull(imageUrl));
						intent.putExtra("detail_url",detailUrl);
						intent.putExtra("pub_account",pubAccount);
						intent.putExtra("author",author);
						intent.putExtra("share_text","");
						activity.startActivity(intent);
					} else {
						sendShare(ContactCache.SendType.SEND_FRIEND);
					}
					break;
				// Circle counterpart of code 3. The msg_61_icon thumbnail starts
				// FriendCircleSendTxtActivity with a plain-text ACTION_SEND whose text is
				// description followed directly by detailUrl, with no separator; otherwise
				// sendDialog opens in SEND_FRIEND_CIRCLE mode.
				case 4:
					if (TextUtils.equals(String.valueOf(R.drawable.msg_61_icon), thumbUrl)){
						if (listener!=null) {
							listener.onShareStart();
						}
						Intent intent = new Intent(activity, FriendCircleSendTxtActivity.class);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra("IMGRESID",R.drawable.msg_61_icon);
						intent.putExtra("SHAREICON",imageUrl);
						intent.putExtra(Intent.EXTRA_TEXT,description+detailUrl);
						activity.startActivity(intent);
					} else
						sendShare(ContactCache.SendType.SEND_FRIEND_CIRCLE);
					break;
				// Handled the same way as MSG_SHARE_CODE_A, but posted by shareWithUrl with either
				// the original URL or the server-converted one.
				case MSG_SHARE_CODE_C:
					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
					String[] params = (String[]) msg.obj;
					shareToPlatform(params[0], params[1], params[2], params[3], params[4]);
					break;
				// Posted by uploadAndShare after a successful upload, with obj {shareId, shared
				// URL}; the progress dialog is hidden only after shareLocalFileTo returns.
				case MSG_SHARE_CODE_D:
					String[] strParams = (String[]) msg.obj;
					shareLocalFileTo(strParams[0],strParams[1]);
					((BaseActivity)activity).hideProgressDialog();
					break;
				// Upload failure: hides the progress dialog that uploadAndShare opened and reports
				// the failure through toastToMessage.
				case MSG_SHARE_CODE_E:
					((BaseActivity)activity).hideProgressDialog();
					((BaseActivity)activity).toastToMessage(R.string.no_file_upload_fail);
					break;
				// Result of a report request. A null result shows nothing. An empty status shows
				// report plus fail, and status "0" shows report plus success. Any other status
				// shows getDesc(), or report plus fail when that is empty.
				case 1:
					ApiResult result = (ApiResult) msg.obj;
					String tip = "";
					if (result != null) {
						if (TextUtils.isEmpty(result.getStatus())) {
							tip = activity.getString(R.string.report_this_content)+activity.getString(R.string.fail);
						} else if (result.getStatus().equals("0")) {
							tip = activity.getString(R.string.report_this_content)+activity.getString(R.string.success);
						} else if (TextUtils.isEmpty(result.getDesc())) {
							tip = activity.getString(R.string.report_this_content)+activity.getString(R.string.fail);
						} else {
							tip = result.getDesc();
						}
						Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		};
	};

	/**
	 * 单例，避免重复实例化对象
	 */
	public static ShareHelper getInstance(Activity activity){
		// A call with a different activity replaces the helper, which drops the previous popup,
		// content fields and listener; a call with the same activity returns the existing helper
		// with its state.
		if (instance==null || instance.activity != activity){
			instance = new ShareHelper(activity);
		}
		return instance;
	}

	/**清除单例**/
	public static void clearInstance(){
		instance = null;
	}

	/** The same as clearInstance. */
	public static void release(){
		clearInstance();
	}

	/** The same as setShowAllItems: whether the optional last share item is offered. */
	public void setCollectEnabled(boolean enabled) {
		setShowAllItems(enabled);
	}

	/** The same as showShareDialog: prepares the share popup for the given content. */
	public void setShareData(View anchorView, String detailLink, String title, String description, String pubAccount,
							 String author, String detailUrl, String thumbUrl, boolean isOriginal, int launchType) {
		showShareDialog(anchorView, detailLink, title, description, pubAccount, author, detailUrl, thumbUrl,
				isOriginal, launchType);
	}

	/** The same as showPopup. */
	public void show() {
		showPopup();
	}

	/**
	 * Maps an item id, ignoring case, to the numeric code sent to the server by fetchGroupSubject
	 * and fetchPair. For example, "share_qzone" gives 12, and an id not listed here, such as
	 * "report", gives 0.
	 */
	private int getPlatformId(String shareId) {
		if (shareId.equalsIgnoreCase("share_weixin")){
			return 2;
		} else if (shareId.equalsIgnoreCase("share_wxcircle")){
			return 3;
		} else if (shareId.equalsIgnoreCase("share_qq")){
			return 1;
		} else if (shareId.equalsIgnoreCase("share_qzone")){
			return 12;
		} else if (shareId.equalsIgnoreCase("share_sina")){
			return 4;
		} else if (shareId.equalsIgnoreCase("share_email")){
			return 7;
		} else if (shareId.equalsIgnoreCase("share_sms")){
			return 6;
		} else if(shareId.equalsIgnoreCase("share_oncon")){
			return 9;
		} else if(shareId.equalsIgnoreCase("share_oncon_circle")){
			return 5;
		} else if (shareId.equalsIgnoreCase("share_wework")) {
			return 10;
		} else if (shareId.equalsIgnoreCase("copy_url")) {
			return 11;
		}
		return 0;
	}

	/**
	 * Resolves the thumbnail in order. An empty argument falls back to the thumbUrl field; if that
	 * is empty too, share_default_image is used. A digits-only value is parsed as a drawable
	 * resource id, and anything else goes to UMImage as a string.
	 */
	private UMImage buildThumb(String thumb) {
		if (TextUtils.isEmpty(thumb)) {
			thumb = thumbUrl;
		}
		UMImage umImage;
		if (TextUtils.isEmpty(thumb)) {
			umImage = new UMImage(activity, R.drawable.share_default_image);
		} else if (TextUtils.isDigitsOnly(thumb)) {
			try {
				umImage = new UMImage(activity, Integer.parseInt(thumb));
			} catch (Throwable throwable) {
				umImage = new UMImage(activity, R.drawable.share_default_image);
			}
		} else {
			umImage = new UMImage(activity, thumb);
		}
		return umImage;
	}

	/**
	 * 分享弹框
	 *
	 * @param isOriginal  是否原创
	 */
	public void showShareDialog(View anchorView,
								String detailLink,
								String title,
								String description,
								String pubAccount,
								String author,
								String detailUrl,
								String thumbUrl,
								boolean isOriginal,
								int launchType) {
		// Passes "" as imageUrl, so the contact-center intent later gets an empty image_url.
		showShareDialogWithOrigin(anchorView, detailLink, title, description, pubAccount,
				author, detailUrl, thumbUrl, "", isOriginal, launchType);
	}

	/**
	 * Stores the content, builds a fresh ContactCache and BottomGridPopup, and fills the grid with
	 * the items that pass the configuration and install checks; nothing is shown until showPopup.
	 */
	public void showShareDialogWithOrigin(View anchorView,
								String detailLink,
								String title,
								String description,
								String pubAccount,
								String author,
								String detailUrl,
								String thumbUrl,
								String imageUrl,
								boolean isOriginal,
								int launchType) {
		this.anchorView = anchorView;
		this.detailLink = detailLink;
		this.title = title;
		this.pubAccount = pubAccount;
		this.detailUrl = detailUrl;
		this.thumbUrl = thumbUrl;
		this.description = description;
		this.isOriginal = isOriginal;
		this.launchType = launchType;
		this.author = author;
		this.imageUrl = imageUrl;
		sendDialog = new ContactCache(activity);

		// The listener field is read only here, so assigning listener after this call does not
		// reach sendDialog.
		sendDialog.listener = (null == this.listener) ?  new PopupDismissListener(){
			@Override
			public void onShareSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeText(activity.getApplicationContext(), activity.getString(R.string.share_success), Gravity.CENTER, 0, 0, 0).show();
					}
				});
			}

			@Override
			public void onShareStart() {

			}
		} : this.listener;
		popup = new BottomGridPopup(activity);
        sendDialog.setShareData(detailLink,title,description,pubAccount,author,detailUrl,thumbUrl,isOriginal,launchType,false);
		// The three resource arrays are read in parallel by index j, so they must list items in
		// the same order; a names or icon array shorter than ids makes the loop throw.
		final String[] names = activity.getResources().getStringArray(R.array.share_item_name);
		final String[] ids = activity.getResources().getStringArray(R.array.share_item_id);
		TypedArray ar = activity.getResources().obtainTypedArray(R.array.share_item_icon);
		// getResourceId(i, 0) yields 0 for an entry that is not a resource reference.
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();

		final List<String> lstId = new ArrayList<String>();
		final List<String> lstName = new ArrayList<String>();
		final List<Integer> resId = new ArrayList<Integer>();

		// Only the first check asks whether the app is installed; the second and third require
		// only that the platform is configured in PlatformConfig.
		boolean isWeixinInstall = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() && UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN);
		boolean isSinaInstall = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
		boolean isQQInstall = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
		boolean haveWeworkId = !TextUtils.isEmpty(AppConfig.weworkAppId);//企业微信id是否存在

		// With showAllItems false and, say, 12 ids, j runs from 0 to 10 and ids[11] is never
		// offered.
		int i = 0;
		if (showAllItems) {
			i = ids.length;
		} else {
			i = ids.length - 1;
		}
		for (int j = 0; j < i; j++) {
			String item_id = ids[j];
			// share_oncon needs onconShareEnabled, a bound phone number and contactShareEnabled,
			// and it is also hidden while ClickGuard.isBlocked() returns true.
			if ("share_oncon".equals(item_id)) {
				if(!(AppConfig.onconShareEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())
						&& AppConfig.contactShareEnabled)||ClickGuard.isBlocked()){
					continue;
				}
			}
			// share_oncon_circle has the same conditions plus onconCircleShareEnabled and an org
			// id other than "9999".
			if ("share_oncon_circle".equals(item_id)) {
				if(!(AppConfig.onconCircleShareEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())
						&& AppConfig.contactShareEnabled&&!"9999".equals(MyApplication.getApplicationInstance().settingsStore.getOrgId()))||ClickGuard.isBlocked()){
					continue;
				}
			}
			if (!AppConfig.wxCircleShareEnabled && "share_wxcircle".equals(item_id)) {
				continue;
			}
			// share_weixin and share_wxcircle both need the install check and weixinShareEnabled;
			// share_wxcircle must also pass the wxCircleShareEnabled check above.
			if ((!isWeixinInstall || !AppConfig.weixinShareEnabled)
					&& ("share_weixin".equals(item_id)||"share_wxcircle".equals(item_id))) {
				continue;
			}
			if (!isSinaInstall && "share_sina".equals(item_id)) {
				continue;
			}
			if ((!isQQInstall && "share_qq".equals(item_id))
					||(!isQQInstall&&"share_qzone".equals(item_id))) {
				continue;
			}
			if (("share_qzone".equals(item_id)&&!AppConfig.qzoneShareEnabled)){
				continue;
			}
			if (!haveWeworkId && "share_wework".equals(item_id)) {
				continue;
			}
			if (!AppConfig.smsShareEnabled&&"share_sms".equals(item_id)) {
				continue;
			}
			if (!AppConfig.emailShareEnabled&&"share_email".equals(item_id)) {
				continue;
			}
			// copy_url needs a non-empty detailUrl, a shareType other than TYPE_IMAGE, and
			// copyUrlEnabled.
			if("copy_url".equals(item_id)) {
				if(TextUtils.isEmpty(detailUrl)||shareType==TYPE_IMAGE||!AppConfig.copyUrlEnabled) {
					continue;
				}
			}
			// lstId, lstName and resId are appended together, so a grid position maps back to its
			// item id in the click handler.
			lstId.add(item_id);
			lstName.add(names[j]);
			resId.add(resIds[j]);
		}

		ShareItemAdapter adapter = new ShareItemAdapter(activity,lstName,resId);

		popup.getButtonGrid().setAdapter(adapter);
		popup.getButtonGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered lstId, not the resource arrays.
				final String item_id = lstId.get(position);
				if (shareType == TYPE_IMAGE) {
					shareWithTemplate(item_id);
				} else {
					shareWithUrl(item_id);
				}
			}
		});

	}

	/**
	 * Fetches the server template for the platform code and shares its url, title and content. The
	 * thumbnail slot is "", so buildThumb later falls back to the thumbUrl field. The callback
	 * only posts to handler and leaves the UI work to it.
	 */
	private void shareWithTemplate(final String shareId) {
		int shareCode = getPlatformId(shareId);
		new NetworkRequestManager(activity, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult apiResult) {
				if (apiResult.isSuccess() && apiResult.getData()!=null && apiResult.getData() instanceof ShareTemplateData){
					ShareTemplateData data = (ShareTemplateData) apiResult.getData();
					handler.obtainMessage(MSG_SHARE_CODE_A,new String[]{shareId,data.url,data.title, data.content, ""}).sendToTarget();
				}else {
					handler.sendEmptyMessage(2);
				}
			}
		}).fetchGroupSubject("" + shareCode);
	}

	/**
	 * When shareUrlConvertEnabled is on, fetchPair exchanges detailUrl for a server-provided URL
	 * for that platform code, and a failed or non-String result ends with MSG_SHARE_CODE_B;
	 * otherwise detailUrl is shared unchanged. Both paths post MSG_SHARE_CODE_C instead of sharing
	 * directly.
	 */
	private void shareWithUrl(final String shareId) {
		int shareCode = getPlatformId(shareId);
		if (AppConfig.shareUrlConvertEnabled) {
			new NetworkRequestManager(activity, new NetworkRequestManager.ResultCallback() {
				@Override
				public void finish(ApiResult apiResult) {
					if (apiResult.isSuccess() && apiResult.getData() != null && apiResult.getData() instanceof String) {
						String quickUrl = (String) apiResult.getData();
						handler.obtainMessage(MSG_SHARE_CODE_C, new String[]{shareId, quickUrl, title, ShareHelper.this.description, thumbUrl}).sendToTarget();
					} else {
						handler.sendEmptyMessage(MSG_SHARE_CODE_B);
					}
				}
			}).fetchPair("" + shareCode, detailUrl);
		} else {
			handler.obtainMessage(MSG_SHARE_CODE_C, new String[]{shareId, detailUrl, title, description, thumbUrl}).sendToTarget();
		}
	}

	/**
	 * 上传本地文件后以其地址分享
	 */
	private void uploadAndShare(final String shareId, final String localPath) {
		((BaseActivity) activity).showProgressDialog(R.string.wait, true);
		// The upload runs on a new thread while the progress dialog is up; its callback only posts
		// code D or E, and handler closes the dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new FileUploader().upload(localPath, true, new FileUploader.UploadCallback() {
					@Override
					public void onUploadFinish(boolean success, String path) {
						if (success) {
							// The cache records the upload under ServerConfig.getFileBaseUrl(),
							// while the shared link joins AppConfig.shareFileBaseUrl with the same
							// path.
							FileUrlCache.put(localPath, ServerConfig.getFileBaseUrl() + path, true);
							String[] params = {shareId, AppConfig.shareFileBaseUrl + path};
							handler.obtainMessage(MSG_SHARE_CODE_D, params).sendToTarget();
						} else {
							handler.sendEmptyMessage(MSG_SHARE_CODE_E);
						}
					}
				}, "");
			}
		}).start();
	}

	/**
	 * Image-file variant of the builder. It stores the path, always installs the default toast
	 * listener whatever listener holds, and filters items with its own rules. A click dismisses
	 * the popup and shares the file directly, with no server call.
	 */
	public void showShareMenu(View anchorView, String imageFilePath) {

		this.anchorView = anchorView;
		this.filePath = imageFilePath;

		sendDialog = new ContactCache(activity);
		sendDialog.listener = new PopupDismissListener(){
			@Override
			public void onShareSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeText(activity.getApplicationContext(), activity.getString(R.string.share_success), Gravity.CENTER, 0, 0, 0).show();
					}
				});
			}

			@Override
			public void onShareStart() {

			}
		};
		popup = new BottomGridPopup(activity);

		final String[] names = activity.getResources().getStringArray(R.array.share_item_name);
		final String[] ids = activity.getResources().getStringArray(R.array.share_item_id);
		TypedArray ar = activity.getResources().obtainTypedArray(R.array.share_item_icon);
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();

		final List<String> lstId = new ArrayList<String>();
		final List<String> lstName = new ArrayList<String>();
		final List<Integer> resId = new ArrayList<Integer>();

		boolean isWeixinInstall = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() && UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN);
		boolean isSinaInstall = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
		boolean isQQInstall = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
		boolean haveWeworkId = !TextUtils.isEmpty(AppConfig.weworkAppId);//企业微信id是否存在

		int i = 0;
		if (showAllItems) {
			i = ids.length;
		} else {
			i = ids.length - 1;
		}
		for (int j = 0; j < i; j++) {
			String item_id = ids[j];
			// Unlike showShareDialogWithOrigin, this filter ignores contactShareEnabled and
			// ClickGuard for share_oncon, checks only the install result for the two weixin items,
			// and has no qzone switch.
			if (!AppConfig.onconShareEnabled && "share_oncon".equals(item_id)) {
				continue;
			}
			if ("share_oncon_circle".equals(item_id)) {
				if(!(AppConfig.onconCircleShareEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())
						&& AppConfig.contactShareEnabled&&!"9999".equals(MyApplication.getApplicationInstance().settingsStore.getOrgId()))){
					continue;
				}
			}
			if (!AppConfig.wxCircleShareEnabled && "share_wxcircle".equals(item_id)) {
				continue;
			}
			if ((!isWeixinInstall)
					&& ("share_weixin".equals(item_id)||"share_wxcircle".equals(item_id))) {
				continue;
			}
			if (!isSinaInstall && "share_sina".equals(item_id)) {
				continue;
			}
			if ((!isQQInstall && "share_qq".equals(item_id))
					||(!isQQInstall&&"share_qzone".equals(item_id))) {
				continue;
			}

			if (!haveWeworkId && "share_wework".equals(item_id)) {
				continue;
			}
			//未绑定手机号，加隐身
			if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) &&("share_oncon".equals(item_id) || "share_oncon_circle".equals(item_id))) {
				continue;
			}
			if (!AppConfig.smsShareEnabled&&"share_sms".equals(item_id)) {
				continue;
			}
			if (!AppConfig.emailShareEnabled&&"share_email".equals(item_id)) {
				continue;
			}
			//隐藏'copy url'
			if ("copy_url".equals(item_id)) {
				continue;
			}
			lstId.add(item_id);
			lstName.add(names[j]);
			resId.add(resIds[j]);
		}

		ShareItemAdapter adapter = new ShareItemAdapter(activity,lstName,resId);

		popup.getButtonGrid().setAdapter(adapter);
		popup.getButtonGrid().setOnItemClickListener((parent, view, position, id) -> {
				popup.dismiss();
				shareLocalFileTo(lstId.get(position), "");
		});
	}

	/**
	 * Does nothing before a builder has run or while the popup is already showing; the popup is
	 * positioned at the bottom centre using anchorView from the last builder call.
	 */
	public void showPopup(){
		if (popup != null && !popup.isShowing()) {
			popup.showAtLocation(anchorView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Dispatches one link share. Platform branches build a UMWeb with filtered title and
	 * description plus the buildThumb image, then end in ShareUtils.share. The SMS, in-app, report
	 * and copy_url branches handle the share themselves and return early. Any other id, and
	 * share_wework, share_tencent, share_facebook and share_twitter, reach ShareUtils.share with a
	 * null platform or a null web.
	 */
	private void shareToPlatform(String shareId,String detailUrl,String title,String desc,String thumbUrl) {
		SHARE_MEDIA platform;
		// buildThumb runs for every id, including the ids that return early.
		UMImage umImage = buildThumb(thumbUrl);
		UMWeb web = null;
		if (shareId.equalsIgnoreCase("share_weixin")) {
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.WEIXIN;
			web.setTitle(StringUtils2.filterText(title));
			web.setDescription(StringUtils2.filterText(desc));
			web.setThumb(umImage);
		} else if (shareId.equalsIgnoreCase("share_wxcircle")) {
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			web.setTitle(StringUtils2.filterText(title));
			web.setDescription(StringUtils2.filterText(desc));
			web.setThumb(umImage);
		} else if (shareId.equalsIgnoreCase("share_wework")){
			platform = null;
		} else if (shareId.equalsIgnoreCase("share_qq")){
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.QQ;
			web.setTitle(StringUtils2.filterText(title));
			web.setDescription(StringUtils2.filterText(desc));
			web.setThumb(umImage);
		} else if (shareId.equalsIgnoreCase("share_qzone")){
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.QZONE;
			web.setTitle(StringUtils2.filterText(title));
			web.setDescription(StringUtils2.filterText(desc));
			web.setThumb(umImage);
		} else if (shareId.equalsIgnoreCase("share_sina")){
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.SINA;
			web.setTitle(StringUtils2.filterText(title));
			web.setDescription(StringUtils2.filterText(desc));
			web.setThumb(umImage);
		} else if (shareId.equalsIgnoreCase("share_tencent")){
			platform = null;
		} else if (shareId.equalsIgnoreCase("share_email")){
			if (listener!=null)
				listener.onShareStart();
			web = new UMWeb(detailUrl);
			platform = SHARE_MEDIA.EMAIL;
			// The email text is not filtered. With title "News" and URL U, the description becomes
			// "News U " with a trailing space; an empty title puts desc in both places instead.
			if (!TextUtils.isEmpty(title)) {
				web.setTitle(title + " ");
				web.setDescription(title + " " + detailUrl + " ");
			} else {
				web.setTitle(desc + " ");
				web.setDescription(desc + " " + detailUrl + " ");
			}
		}else if(shareId.equalsIgnoreCase("share_sms")){
			if (listener!=null)
				listener.onShareStart();
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			// The smsto: URI carries no address, so the user picks the recipient; the body is the
			// URL, a space, then the filtered description.
			intent.setData(Uri.parse("smsto:"));
			intent.putExtra("sms_body",detailUrl + " " +StringUtils2.filterText(desc));
			// This starts from this helper's own activity.
			activity.startActivity(intent);
			return;
		}else if(shareId.equalsIgnoreCase("share_facebook")){
			platform = SHARE_MEDIA.FACEBOOK;
		}else if(shareId.equalsIgnoreCase("share_twitter")){
			platform = SHARE_MEDIA.TWITTER;
		}else if(shareId.equalsIgnoreCase("share_oncon")){
			// Refreshes sendDialog with the description and URL this call received, which may come
			// from a template or a converted URL, before code 3 chooses between the contact
			// activity and the dialog.
			ContactCache dialog1 = sendDialog;
			dialog1.setShareData(detailLink, title, desc, pubAccount, author, detailUrl, thumbUrl, isOriginal, launchType,false);
			handler.sendEmptyMessage(3);
			return;
		}else if(shareId.equalsIgnoreCase("share_oncon_circle")){
			ContactCache dialog1 = sendDialog;
			dialog1.setShareData(detailLink, title, desc, pubAccount, author, detailUrl, thumbUrl, isOriginal, launchType,false);
			handler.sendEmptyMessage(4);
			return;
		}else if(shareId.equalsIgnoreCase("report")){
			// Reports the detailUrl field with the fixed argument "B"; the result goes to handler
			// code 1 for the toast.
			ApiRequestTask art = new ApiRequestTask(activity, new ApiTask.FinishCallback() {

				@Override
				public void finish(ApiResult result) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			});
			art.report(detailUrl, "B");
			return;
		} else if (shareId.equalsIgnoreCase("copy_url")) {
			// Only a detailUrl that fully matches Patterns.WEB_URL is copied; otherwise the
			// url_null toast is shown.
			boolean isUrl = Patterns.WEB_URL.matcher(detailUrl).matches();
			if (!TextUtils.isEmpty(detailUrl) && isUrl){
				ClipboardUtils.copy(activity, detailUrl);
				Toast.makeText(activity,activity.getString(R.string.copy_url_success),Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(activity,activity.getString(R.string.url_null) ,Toast.LENGTH_SHORT).show();
			}
			return;
		}else {
			platform = null;
		}
		ShareUtils.share(activity, platform, web);
	}

	/**
	 * 分享链接给第三方
	 *
	 * @param shareTypeId 目标平台
	 * @param shareUrl 分享链接
	 * @param content 分享内容
	 */
	public void shareContent(String shareTypeId,String shareUrl,String content) {
		// Text-only counterpart of shareToPlatform: content becomes mText of a ShareContent with
		// no media. shareUrl is used only by the share_oncon branches, and report and copy_url act
		// on the detailUrl field.
		SHARE_MEDIA platform = null;
		ShareContent shareContent = new ShareContent();
		shareContent.mText = content;
		if (shareTypeId.equalsIgnoreCase("share_weixin")) {
			platform = SHARE_MEDIA.WEIXIN;
		} else if (shareTypeId.equalsIgnoreCase("share_wxcircle")) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (shareTypeId.equalsIgnoreCase("share_wework")){
			return;
		} else if (shareTypeId.equalsIgnoreCase("share_qq")){
			platform = SHARE_MEDIA.QQ;
		} else if (shareTypeId.equalsIgnoreCase("share_qzone")){
			platform = SHARE_MEDIA.QZONE;
		} else if (shareTypeId.equalsIgnoreCase("share_sina")){
			platform = SHARE_MEDIA.SINA;
		} else if (shareTypeId.equalsIgnoreCase("share_tencent")){
			platform = SHARE_MEDIA.TENCENT;
		} else if (shareTypeId.equalsIgnoreCase("share_email")){
			platform = SHARE_MEDIA.EMAIL;
		}else if(shareTypeId.equalsIgnoreCase("share_sms")){
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:"));
			intent.putExtra("sms_body", StringUtils2.filterText(content));
			activity.startActivity(intent);
			return;
		}else if(shareTypeId.equalsIgnoreCase("share_facebook")){
			platform = SHARE_MEDIA.FACEBOOK;
		}else if(shareTypeId.equalsIgnoreCase("share_twitter")){
			platform = SHARE_MEDIA.TWITTER;
		}else if(shareTypeId.equalsIgnoreCase("share_oncon")){
			ContactCache dialog = sendDialog;
			dialog.setShareData(detailLink, shareUrl, content, pubAccount, author, detailUrl, "", isOriginal, launchType,false);
			handler.sendEmptyMessage(3);
			return;
		}else if(shareTypeId.equalsIgnoreCase("share_oncon_circle")){
			ContactCache dialog = sendDialog;
			dialog.setShareData(detailLink, shareUrl, content, pubAccount, author, detailUrl, "", isOriginal, launchType,false);
			handler.sendEmptyMessage(4);
			return;
		}else if(shareTypeId.equalsIgnoreCase("report")){
			ApiRequestTask art = new ApiRequestTask(activity, new ApiTask.FinishCallback() {

				@Override
				public void finish(ApiResult result) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			});
			art.report(detailUrl, "B");
			return;
		}else if (shareTypeId.equalsIgnoreCase("copy_url")) {
			boolean isUrl = Patterns.WEB_URL.matcher(detailUrl).matches();
			if (!TextUtils.isEmpty(detailUrl) && isUrl){
				ClipboardUtils.copy(activity, detailUrl);
				Toast.makeText(activity,activity.getString(R.string.copy_url_success),Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(activity,activity.getString(R.string.url_null) ,Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			platform = null;
		}
		ShareUtils.share(activity, platform, shareContent);
	}

	/**
	 * Shares the file in the filePath field. The five main platforms get a UMImage of the file
	 * whose thumbnail is the file itself, or share_default_image when filePath is empty.
	 * share_wework hands the path to WeworkShare and still reaches ShareUtils.share with a null
	 * platform and null media. The in-app items start activities and return.
	 */
	private void shareLocalFileTo(String shareTypeId, String qrcode) {
		SHARE_MEDIA platform;
		File file = new File(filePath);
		UMImage umImage = null;
		if (shareTypeId.equalsIgnoreCase("share_weixin")) {
			platform = SHARE_MEDIA.WEIXIN;
			umImage = new UMImage(activity, file);
			if (TextUtils.isEmpty(filePath)) {
				umImage.setThumb(new UMImage(activity, R.drawable.share_default_image));
			} else {
				umImage.setThumb(new UMImage(activity, file));
			}
		} else if (shareTypeId.equalsIgnoreCase("share_wxcircle")) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			umImage = new UMImage(activity, file);
			if (TextUtils.isEmpty(filePath)) {
				umImage.setThumb(new UMImage(activity, R.drawable.share_default_image));
			} else {
				umImage.setThumb(new UMImage(activity, file));
			}
		} else if (shareTypeId.equalsIgnoreCase("share_wework")) {
			WeworkShare weworkShare = new WeworkShare(activity);
			weworkShare.shareImage(filePath);
			platform = null;
		} else if (shareTypeId.equalsIgnoreCase("share_qq")) {
			platform = SHARE_MEDIA.QQ;
			umImage = new UMImage(activity, file);
			if (TextUtils.isEmpty(filePath)) {
				umImage.setThumb(new UMImage(activity, R.drawable.share_default_image));
			} else {
				umImage.setThumb(new UMImage(activity, file));
			}
		} else if (shareTypeId.equalsIgnoreCase("share_qzone")) {
			platform = SHARE_MEDIA.QZONE;
			umImage = new UMImage(activity, file);
			if (TextUtils.isEmpty(filePath)) {
				umImage.setThumb(new UMImage(activity, R.drawable.share_default_image));
			} else {
				umImage.setThumb(new UMImage(activity, file));
			}
		} else if (shareTypeId.equalsIgnoreCase("share_sina")) {
			platform = SHARE_MEDIA.SINA;
			umImage = new UMImage(activity, file);
			if (TextUtils.isEmpty(filePath)) {
				umImage.setThumb(new UMImage(activity, R.drawable.share_default_image));
			} else {
				umImage.setThumb(new UMImage(activity, file));
			}
		} else if (shareTypeId.equalsIgnoreCase("share_tencent")) {
			platform = SHARE_MEDIA.TENCENT;
			umImage = new UMImage(activity, file);
		} else if (shareTypeId.equalsIgnoreCase("share_email")) {
			platform = SHARE_MEDIA.EMAIL;
			umImage = new UMImage(activity, file);
		} else if (shareTypeId.equalsIgnoreCase("share_sms")) {
			platform = SHARE_MEDIA.SMS;
			umImage = new UMImage(activity, file);
		} else if (shareTypeId.equalsIgnoreCase("share_facebook")) {
			platform = SHARE_MEDIA.FACEBOOK;
		} else if (shareTypeId.equalsIgnoreCase("share_twitter")) {
			platform = SHARE_MEDIA.TWITTER;
		} else if (shareTypeId.equalsIgnoreCase("share_oncon")) {
			shareImageToContact(activity, filePath);
			return;
		} else if (shareTypeId.equalsIgnoreCase("share_oncon_circle")) {
			Intent intent = new Intent(activity, FriendCircleNewSendImgTxtActivity.class);
			ExtraShareData extraShareData = new ExtraShareData();
			extraShareData.result = 23;

			extraShareData.mimeType = "image/*";
			extraShareData.picUrls = new ArrayList<>();
			extraShareData.picUrls.add(filePath);
			extraShareData.original_isSelected = true;
			intent.putExtra("extraShareData", extraShareData);
			activity.startActivity(intent);
			return;
		} else if (shareTypeId.equalsIgnoreCase("report")) {
			ApiRequestTask art = new ApiRequestTask(activity, new ApiTask.FinishCallback() {

				@Override
				public void finish(ApiResult result) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			});
			art.report(detailUrl, "B");
			return;
		} else {
			platform = null;
		}
		ShareContent shareContent = new ShareContent();
		shareContent.mMedia = umImage;
		ShareUtils.share(activity, platform, shareContent);
	}

	/**
	 * Relies on sendDialog from an earlier builder call; only handler codes 3 and 4 call it.
	 */
	private void sendShare(ContactCache.SendType push) {
		sendDialog.setSendType(push);
		sendDialog.show();
	}

	/**
	 * 文本模版分享
	 */
	public void shareTemplate(final String shareId) {
		// Always fetches the template for the share_sms code, 6, whatever shareId is. On success
		// it passes shareId and the text "title url " to SmsSender.send; on failure it posts
		// MSG_SHARE_CODE_B.
		new NetworkRequestManager(activity, new NetworkRequestManager.ResultCallback() {
			@Override
			public void finish(ApiResult apiResult) {
				if (apiResult.isSuccess() && apiResult.getData()!=null && apiResult.getData() instanceof ShareTemplateData){
					ShareTemplateData data = (ShareTemplateData) apiResult.getData();
					SmsSender.send(activity, shareId, data.title + " " + data.url + " ");
				}else {
					handler.sendEmptyMessage(MSG_SHARE_CODE_B);
				}
			}
		}).fetchGroupSubject("" + getPlatformId("share_sms"));
	}

	/**
	 * 发送本地图片给好友
	 */
	public static void shareImageToContact(Context context, String imagePath) {
		// Static and independent of instance state. The file becomes a Uri through
		// DeviceHelper.getFileUri with the application instance, and is sent as EXTRA_STREAM with
		// launch 23 and original_isSelected true.
		Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("original_isSelected", true);
		intent.putExtra("launch", 23);
		Uri uri = DeviceHelper.getFileUri(MyApplication.getApplicationInstance(), new File(imagePath));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(intent);
	}
}
