package com.ralreno.core.util.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralreno.bluetooth.print.PrintActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.handler.BaseJSHandler;
import com.ralreno.core.util.js.handler.JSHandlerFactory;
import com.ralreno.core.util.js.webchatpay.WebchatPay;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.IMListFragmentActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.ralreno.onloc.receiver.LocFGService;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.PaymentDialog;
import unnamed.BankCardRequest;
import unnamed.OrderRefundPopup;
import unnamed.OrderRefundRequest;
import unnamed.PaymentPopWindow;
import unnamed.ShareHelper;
import unnamed.AppLifecycleManager;
import unnamed.ChatNotifier;
import unnamed.ChatSession;
import unnamed.ImManager;
import unnamed.PaymentApiClient;
import unnamed.MediaUtil;
import unnamed.LockPatternStore;
import unnamed.ImDataManager;
import unnamed.CallbackData;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.PathUtils;
import unnamed.ApiResult;
import unnamed.DeviceHelper;
import unnamed.CacheCleaner;
import unnamed.CryptoUtil;
import unnamed.CheckBoxConfirmDialog;
import unnamed.FileTransfer;
import unnamed.AppConstants;
import unnamed.ApiClient;
import unnamed.FileUtils;
import unnamed.AdvertiseImage;

/**
 * Each instance answers one WebViewUI given at construction. The host sets myWebView and the two
 * title views through the setters, and any of them may stay null: every title case checks for null
 * before use, and the fallback branch hands myWebView on as it is.
 */
public class JSApi {

	/**
	 * Values the page puts in func. deal compares them with equalsIgnoreCase, so "GETPHOTO" and
	 * "getPhoto" reach the same branch. A name with no branch of its own in deal goes to the
	 * JSHandlerFactory fallback at the end of the chain.
	 */
	public static final String FUNC_CALENDAR_EVENT_ADD = "addCalendarEvent";
	public static final String FUNC_CALENDAR_EVENT_DELETE = "deleteCalendarEvents";
	public static final String FUNC_CALENDAR_EVENT_QUERY = "queryCalendarEvents";
	public static final String FUNC_CHANGE_ACCOUNT = "changeAccount";
	public static final String FUNC_CLEAR_LOCAL_ITEM = "clearLocalStore";
	public static final String FUNC_CLEAR_SESSION_ITEM = "clearSessStore";
	public static final String FUNC_CLEAR_WEB_CACHE = "clearWebCache";
	public static final String FUNC_CLOSE_APP = "closeApp";
	public static final String FUNC_CLOSE_PAGE = "closePage";
	public static final String FUNC_COLL_TEXT = "saveText";
	public static final String FUNC_CWT_DISPLAY = "showLocalVideoOrScreenshot";
	public static final String FUNC_CWT_XHVIDEO = "videoSurveillance";
	public static final String FUNC_DEL_APP_FORM_CACHE = "deleteLCache";
	public static final String FUNC_DIRECTOPENCMALLMEDIASDK = "directopenCMAllMediaSDK";
	public static final String FUNC_EACCOUNTSDKLOGIN = "EAccountSDKLogin";
	public static final String FUNC_ELECTRONICSEAL = "getElectronicSignature";//电子印章
	public static final String FUNC_EXECUTE_BROWSERHELP = "browseHelp";
	public static final String FUNC_EXECUTE_EDITCONTACTS = "editContacts";
	public static final String FUNC_EXECUTE_HIDETITLE = "hideTitle";
	public static final String FUNC_EXECUTE_QUERY_SQL = "executeQuerySql";
	public static final String FUNC_EXECUTE_SHOWTITLE = "showTitle";
	public static final String FUNC_EXECUTE_SQL = "executeSql";
	public static final String FUNC_FILE_UPLOAD = "fileUpload";
	public static final String FUNC_GETKAERIDCARD = "getKAERIDCard";
	public static final String FUNC_GETSCREENSHOTINFO = "getScreenshotInfo";
	public static final String FUNC_GETSRIDCARD = "getSRIDCard";
	public static final String FUNC_GETUMSDKACCESSTOKEN = "getUMSDKAccesstoken";
	public static final String FUNC_GETURLWITHAPPACTIVITED = "getUrlWithAppActivated";
	public static final String FUNC_GETVIDEOSCREENSHOTS = "getVideoScreenshots";
	public static final String FUNC_GETWXAUTH = "getWXAuth";
	public static final String FUNC_GET_4A_NUMBER = "get4ANumber";
	public static final String FUNC_GET_APPINFO_INSTALLED_ON_PHONE = "getAppInfoInstalledOnPhone";
	public static final String FUNC_GET_APP_ID = "getAppId";
	public static final String FUNC_GET_APP_INFO = "getAppInfo";
	public static final String FUNC_GET_BASE_APPID = "getbaseappid";
	public static final String FUNC_GET_BD_MAC = "getBDMAC";
	public static final String FUNC_GET_BUSINESS_LICENSE_INFO = "getBusinessLicenseInfo";
	public static final String FUNC_GET_CURRENT_POSITION = "getCurrentPosition";
	public static final String FUNC_GET_HYTOKEN = "getHYToken";
	public static final String FUNC_GET_ID_CARD = "getIdCard";
	public static final String FUNC_GET_LOCAL_ALL_KEY = "getLocalAllKeys";
	public static final String FUNC_GET_LOCAL_ITEM = "getLocalItem";
	public static final String FUNC_GET_LOCAL_LENGTH = "getLocalLength";
	public static final String FUNC_GET_MULTIPLE_PHOTOS = "getMultiplePhotos";
	public static final String FUNC_GET_NETWORK_TYPE = "getNetworkType";
	public static final String FUNC_GET_PER_APP_INFO = "getPerAppInfo";
	public static final String FUNC_GET_PHOTO = "getPhoto";
	public static final String FUNC_GET_PHOTO2 = "getPhoto2";
	public static final String FUNC_GET_PHOTO_FILE = "getPhotoFile";
	public static final String FUNC_GET_PHOTO_FILE_LOCAL = "saveLPhotoFile";
	public static final String FUNC_GET_PHOTO_OR_VIDEO = "getPhotosOrVideo";
	public static final String FUNC_GET_RECORD = "recordSound";
	public static final String FUNC_GET_RECORD_FILE = "recordFile";
	public static final String FUNC_GET_RECORD_FILE_LOCAL = "saveLRecordFile";
	public static final String FUNC_GET_SESSION_ALL_KEY = "getSessAllKeys";
	public static final String FUNC_GET_SESSION_ITEM = "getSessItem";
	public static final String FUNC_GET_SESSION_LENGTH = "getSessLength";
	public static final String FUNC_GET_UNREAD_MSG = "getUnreadMsg";
	public static final String FUNC_GET_USER_INFO = "getUserInfo";
	public static final String FUNC_GET_VIDEO = "recordVideo";
	public static final String FUNC_GET_VIDEO_FILE_LOCAL = "saveLVideofile";
	public static final String FUNC_GET_VIDEO_V2 = "recordVideo_v2";
	public static final String FUNC_GET_WLAN_MAC = "getWlanMac";
	public static final String FUNC_GET_WX_USERINFO = "getWXUserInfo";
	public static final String FUNC_INS_APP_FORM_CACHE = "saveLCacheitem";
	public static final String FUNC_INVOKE_OFFLINE_WEBAPP = "invokeOfflineWebApp";
	public static final String FUNC_JUMP_CALL_SHOW = "jumpCallShow";
	public static final String FUNC_NOTIFY_INFO = "notifyInfo";
	public static final String FUNC_OPENAPP = "openApp";
	public static final String FUNC_OPENCMALLMEDIASDK = "openCMAllMediaSDK";
	public static final String FUNC_OPENCWTLOCATION = "openCwtLocation";
	public static final String FUNC_OPEN_ONCON_APP = "openOnconApp";
	public static final String FUNC_OPEN_PAY_VIEW = "openPayView";
	public static final String FUNC_OPEN_SCAN = "openScan";
	public static final String FUNC_OPEN_VIEW_FROM_CLASS = "openViewFromClass";
	public static final String FUNC_PAY_ALIPAY = "pay_alipay";
	public static final String FUNC_PAY_CMCCPAY = "pay_cmccpay";
	public static final String FUNC_PAY_WEBCHATPAY = "pay_webchatpay";
	public static final String FUNC_PREVIEW_IMAGE_OR_VIDEO = "previewImageOrVideo";
	public static final String FUNC_QRY_APP_FORM_CACHE = "selectLCachedef";
	public static final String FUNC_QRY_APP_FORM_CACHE_IDX = "selectLCacheindex";
	public static final String FUNC_QRY_APP_FORM_CACHE_LIST = "selectLCacheList";
	public static final String FUNC_READCARDCMOS = "readCardCMOS";
	public static final String FUNC_REMOVE_LOCAL_ITEM = "removeLocalItem";
	public static final String FUNC_REMOVE_SESSION_ITEM = "removeSessItem";
	public static final String FUNC_RETURN_MAIN_PAGE = "returnMainPage";
	public static final String FUNC_SELECTBLEDEVICE = "selectBLEDevice";
	public static final String FUNC_SELECTMYGROUP = "selectMyGroup";
	public static final String FUNC_SELECT_APP_BAR = "selectAppBar";
	public static final String FUNC_SELECT_CONTACTS = "selectContacts";
	public static final String FUNC_SELECT_CUSTOM_LOCATION = "selectCustomLocation";
	public static final String FUNC_SET_APP_BAR_BADGE = "setAppBarBadge";
	public static final String FUNC_SET_LOCAL_ITEM = "setLocalItem";
	public static final String FUNC_SET_SESSION_ITEM = "setSessItem";
	public static final String FUNC_SET_SHOW_MENU = "showMenu";
	public static final String FUNC_SET_WEB_ROTATE_ABLE = "setWebRotateAble";
	public static final String FUNC_SET_WEB_TITLE = "setWebTitle";
	public static final String FUNC_SHARE_TO_FRIEND = "shareToFriend";
	public static final String FUNC_SHARE_TO_QUAN = "shareToQuan";
	public static final String FUNC_SHARE_TO_SPEC_PLAT = "shareToSpecPlat";
	public static final String FUNC_SHOW_LOGOUT_MENU = "showLogoutMenu";
	public static final String FUNC_SHOW_REG_PAGE = "showLoginPage";
	public static final String FUNC_SSOTicketInfo = "SSOTicketInfo";
	public static final String FUNC_STARTMERGEPDF = "startMergePdf";
	public static final String FUNC_START_APPCENTER_PAGE = "startAppCenterPage";
	public static final String FUNC_START_CAMERA = "startCamera";
	public static final String FUNC_START_CHANGEGESTURELOCK_PAGE = "startChangeGestureLockPage";
	public static final String FUNC_START_CHATTING = "startChatting";
	public static final String FUNC_START_CHATTING_PAGE = "startChattingPage";
	public static final String FUNC_START_MESSAGE_PAGE = "startMessagePage";
	public static final String FUNC_START_NEW_WEBVIEW = "startNewWebView";
	public static final String FUNC_START_NEW_WEEX_VIEW = "startNewWeexView";
	public static final String FUNC_START_ORDER_PAYMENT = "startOrderPayment";
	public static final String FUNC_START_ORDER_REFUND = "startOrderRefund";
	public static final String FUNC_START_SCAN_BUSINESSCARD = "startScanBusinessCard";
	public static final String FUNC_START_SCREENSHOTPAGE = "startScreenshotPage";
	public static final String FUNC_START_SETTING_PAGE = "startSettingPage";
	public static final String FUNC_SWITCH_ENTERPRISES = "switchEnterprises";//切换企业
	public static final String FUNC_ShowPresentation = "showPresentation";
	public static final String FUNC_THIRD_PLUGIN_AUTH = "thirdPluginAuth";
	public static final String FUNC_THIRD_PLUGIN_BLUETOOTH_SIMCARD_OP = "thirdPluginBluetoothSimCardOP";
	public static final String FUNC_THIRD_PLUGIN_WO = "thirdPluginWO";
	public static final String FUNC_UPLOAD_FILE_LIST = "uploadFileList";
	public static final String FUNC_VALIDATE_APP_CREDENTIAL = "validateAppCredential";//全平台登入
	public static final String FUNC_VIEW_PIC_FILE = "viewIPicFile";
	public static final String FUNC_WIFI_PRINT = "wifiPrint";
	public static final String FUNC_WRITECARDCMOS = "writeCardCMOS";
	public static final String FUNC_getDeviceInfo = "getDeviceInfo";
	public static final String FUNC_getHotspotInfo = "getHotspotInfo";
	public static final String FUNC_getLoginAuthCode = "getLoginAuthCode";
	public static final String FUNC_goBackWebView = "goBackWebView";
	public static final String FUNC_mobileVibrate = "mobileVibrate";
	public static final String FUNC_openInput = "openInput";
	public static final String FUNC_openUniMP = "openUniMP";
	public static final String FUNC_popupAlert = "popupAlert";
	public static final String FUNC_popupCheck = "popupCheck";
	public static final String FUNC_popupConfirm = "popupConfirm";
	public static final String FUNC_popupCustomModalV1 = "popupCustomModalV1";
	public static final String FUNC_popupCustomModalV2 = "popupCustomModalV2";
	public static final String FUNC_popupInput = "popupInput";
	public static final String FUNC_popupLoadingEnd = "popupLoadingEnd";
	public static final String FUNC_popupLoadingStart = "popupLoadingStart";
	public static final String FUNC_popupPrompt = "popupPrompt";
	public static final String FUNC_popupSheet = "popupSheet";
	public static final String FUNC_recognizeBankCard = "recognizeBankCard";
	public static final String FUNC_replaceWebView = "replaceWebView";
	public static final String FUNC_requestAccessCamera = "requestAccessCamera";
	public static final String FUNC_requestAliyunFaceVerify = "requestAliyunFaceVerify";
	public static final String FUNC_saveImage = "saveImage";
	public static final String FUNC_setWebOrientation = "setWebOrientation";
	public static final String FUNC_setWebProgressBarColor = "setWebProgressBarColor";
	public static final String FUNC_setWebPullRefresh = "setWebPullRefresh";
	public static final String FUNC_setWebRightMenu = "setWebRightMenu";
	public static final String FUNC_startAliyunFaceVerify = "startAliyunFaceVerify";
	public static final String FUNC_validateJsapiTicket = "validateJsapiTicket";
	public static final String FUNC_webPullRefreshStop = "webPullRefreshStop";
	/**
	 * Name of the SharedPreferences file that getScreenshotInfo reads the saved image path and
	 * page URL from, and empties after each read.
	 */
	public static final String GETSSCREENNAME = "image_path";
	public static final String GET_NETWORK_INFO = "getNetworkInfo";
	public static final String GET_WIFISTATUS = "getWifiStatus";
	public static final String HIDE_BROESEMENU = "hideBrowseMenu";
	/**
	 * Keys of the message envelope. The page sends __msg_type, __callback_id, func and params; the
	 * reply keeps __callback_id, sets __msg_type and nests the result under __params as err_msg.
	 */
	public static final String PARAMS_CALLBACK_ID = "__callback_id";
	public static final String PARAMS_ERR_MSG = "err_msg";
	public static final String PARAMS_FUNC = "func";
	public static final String PARAMS_MESSAGE_TYPE = "__msg_type";
	public static final String PARAMS_PARAMS = "__params";
	public static final String PRINT_BLUETOOTH = "bluetoothPrint";
	public static final String READNFCCARD = "readNFCCard";
	/**
	 * A request typed "call" is answered with type "callback"; any other type, for example
	 * "event", is echoed unchanged.
	 */
	public static final String VAL_CALL = "call";
	public static final String VAL_CALLBACK = "callback";

	/**
	 * Optional title views. Every title-related case in UIHandler updates whichever of the two is
	 * set and skips a null one, so a page with neither still gets its reply.
	 */
	public CustomWebTitleView mCustomWebTitleView;
	/**
	 * Handed to JSHandlerFactory handlers in deal's fallback branch. It is set only through
	 * setMyWebView, so it stays null until the host calls that setter.
	 */
	public MyWebView myWebView;
	public Context mContext;
	/**
	 * Refreshed from the activity stack's top entry just before a logout menu is built. The menu
	 * dialogs attach to it, and the CHANGE_ACCOUNT, EXIT_APP and CHANGE_AND_EXIT_ACCOUNT cases use
	 * it to show and hide progress and to remove stored authorizations.
	 */
	public Activity topActivity;
	public TitleView mTitleView;
	/**
	 * The page that receives every reply, through loadUrl or evaluateJavascript with a javascript:
	 * URL. startScreenshot, clearHistory and lastFinishedUrl are also taken from it.
	 */
	public WebViewUI mWebView;
	/**
	 * Scopes the form-cache queries and deletes and is returned by getAppId. notifyInfo acts only
	 * when it equals LocFGService.WEBAPPID. Nothing in this class assigns it, so it stays null
	 * until the host sets the public field.
	 */
	public String mAppId;
	/**
	 * Set by showMenu when the page sends exactly one menu entry. It decides whether the title's
	 * right icon is back-home or scan, and it keeps its value through later showMenu calls that
	 * send any other number of entries.
	 */
	public String mHomePage;
	/**
	 * Set by browseHelp from help_url. A non-empty value adds the help icon to whichever title
	 * view exists.
	 */
	public String helpUrl;

	/**
	 * Becomes true after hideBrowseMenu asks to hide and false after it asks to show;
	 * getHideShareTitle reads it back.
	 */
	public boolean hidesharetitle = false;
	/**
	 * When true, hideBrowseMenu leaves the custom title's right view as it is. Nothing in this
	 * class sets it.
	 */
	public boolean rightAlwaysShown = false;
	/**
	 * These dialogs are rebuilt every time a logout menu opens, so they belong to the topActivity
	 * of that moment. The click handlers read them back from these fields.
	 */
	public CheckBoxConfirmDialog aChangeAccDialog;
	public CheckBoxConfirmDialog aExitAppDialog;
	public CheckBoxConfirmDialog aChangeAndExitDialog;
	public CheckBoxConfirmDialog aExitAppAndChangeDialog;
	public AlertDialog.Builder choiceExitDialog;
	/**
	 * What codes for mHandler. Replies are posted with a literal 1, which is LOAD_URL; the other
	 * codes carry the original request so the handler can read params and answer after its UI
	 * work.
	 */
	public final int LOAD_URL = 1;
	public final int SET_HOME_PAGE = 3;
	public final int SHARE = 4;
	public final int SHOW_TITLE = 5;
	public final int HIDE_TITLE = 6;
	public final int BROESERHELP = 7;
	public final int HIDE_SHARE_TITLE = 8;
	public final int SHOW_SHARE_TITLE = 9;
	public final int SHOW_REG_PAGE = 10;
	public final int SHOW_MESSAGE_PAGE = 11;
	public final int START_NEW_WEBVIEW = 12;
	public final int SHOW_SETTING_PAGE = 13;
	public final int SHOW_LOGOUT_MENU = 14;
	public final int SHOW_CUSTOM_MENU = 15;
	public final int SHOW_CHANGEGESTURE_PAGE = 16;
	public final int SHOW_NEW_WEEX_VIEW = 17;
	public final int SHOW_PROGRESS_DIALOG = 18;
	public final int HIDE_PROGRESS_DIALOG = 19;
	public final int OPENAPP = 20;
	public final int SHOW_CUSTOM_CQYIQI_MENU = 21;
	/**
	 * The two chooser entries, change account then exit. The chooser's click handlers depend on
	 * this order and treat index 0 as change account and any other index as exit.
	 */
	public String[] quitStr;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this JSApi. The view, toast and dialog work in handleMessage needs that
	 * thread to be the main one.
	 */
	public UIHandler mHandler = new UIHandler();
	/**
	 * Codes sent by the logout dialogs' confirm buttons and by deal for the pay view and video
	 * screenshots. They sit above 10000, apart from the page-command codes below 100.
	 */
	public final int CHANGE_ACCOUNT = 10001;
	public final int EXIT_APP = 10002;
	public final int CHANGE_AND_EXIT_ACCOUNT = 10003;
	public final int GET_BANKCARD = 10005;
	public final int GETVIDEOSCREENSHOTS = 10006;
	public final int EXIT_APP_UPDATE = 10007;

	/**
	 * Only the context and the reply target are set here. mContext is cast to Activity by many
	 * branches, so those calls need it to be an activity.
	 */
	public JSApi(Context mContext, WebViewUI myWebView) {
		this.mContext = mContext;
		mWebView = myWebView;
	}

	/**
	 * Copies the page's event fields into a map for CalendarEventUtil and answers from its
	 * listener with the result string as the whole err_msg. Every top-level field, and id, minutes
	 * and method of each reminder, is read with getString, so one missing key throws JSONException
	 * out to deal, which only logs it and sends no reply. A reminders array that is absent or
	 * empty leaves the map without a reminders entry.
	 */
	private void addCalendarEvent(JSONObject jsonobj, JSONObject res) throws JSONException {
		JSONObject params = jsonobj.getJSONObject("params");
		Map<String, Object> event = new HashMap<>();
		event.put("id", params.getString("id"));
		event.put("startDate", params.getString("startDate"));
		event.put("endDate", params.getString("endDate"));
		event.put("title", params.getString("title"));
		event.put("description", params.getString("description"));
		event.put("location", params.getString("location"));
		event.put("timeZone", params.getString("timeZone"));
		event.put("hasAlarm", params.getString("hasAlarm"));
		event.put("allDay", params.getString("allDay"));
		if (params.has("reminders")) {
			JSONArray reminderArray = params.getJSONArray("reminders");
			if (reminderArray != null && reminderArray.length() > 0) {
				List<Map<String, String>> reminders = new ArrayList<>();
				for (int i = 0; i < reminderArray.length(); i++) {
					JSONObject reminderJson = reminderArray.getJSONObject(i);
					Map<String, String> reminder = new HashMap<>();
					reminder.put("id", reminderJson.getString("id"));
					reminder.put("minutes", reminderJson.getString("minutes"));
					reminder.put("method", reminderJson.getString("method"));
					reminders.add(reminder);
				}
				event.put("reminders", reminders);
			}
		}
		// mContext is cast to Activity here, so calendar calls need the bridge to live in an
		// activity. The reply is queued from the listener, on whatever thread CalendarEventUtil
		// calls it on.
		new CalendarEventUtil((Activity) mContext).addEvent(event, new ResultListener() {
			@Override
			public void deal(String result) {
				JSONObject params = new JSONObject();
				try {
					params.put(PARAMS_ERR_MSG, result);
					res.put(PARAMS_PARAMS, params);
				} catch (JSONException e1) {
					Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * startOrderPayment / startOrderRefund: the order's sheet (PaymentPopWindow, request "9900", or
	 * OrderRefundPopup, request "9926", once the password is typed); the page hears how it closed.
	 */
	private void startOrderSheet(final JSONObject req, final JSONObject res) throws JSONException {
		// Order fields are read with optString, so a missing field reaches the sheet as an empty
		// string rather than failing the call.
		final JSONObject p = req.getJSONObject("params");
		// The sheet is chosen from func: startOrderRefund gives the refund sheet, and any other
		// func routed here gives the payment sheet.
		final boolean refund = FUNC_START_ORDER_REFUND.equalsIgnoreCase(req.getString(PARAMS_FUNC));
		// Building and showing the popup happens in a Runnable posted to mHandler, so it runs on
		// the handler's thread and deal returns before the user acts.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Both sheets anchor to the activity's topLayout view and open at the bottom
				// center, so the host activity must contain that view.
				View anchor = ((Activity) mContext).findViewById(R.id.topLayout);
				try {
					if (refund) {
						OrderRefundRequest order = new OrderRefundRequest();
						order.amount = p.optString("amount");
						order.account = p.optString("account");
						order.optType = p.optString("optType");
						order.custId = p.optString("custId");
						order.paymentId = p.optString("paymentId");
						order.cardToken = p.optString("cardToken");
						OrderRefundPopup sheet = new OrderRefundPopup(mContext, data -> answerOrder(req, res, data));
						sheet.bindInfo(order);
						sheet.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						BankCardRequest order = new BankCardRequest();
						order.amount = p.optString("amount");
						order.payAccount = p.optString("payAccount");
						order.optType = p.optString("optType");
						order.bankCode = p.optString("bankCode");
						order.cardToken = p.optString("cardToken");
						PaymentPopWindow sheet = new PaymentPopWindow(mContext, data -> answerOrder(req, res, data));
						sheet.bindOrder(order);
						sheet.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} catch (NumberFormatException e) {
					CallbackData fail = new CallbackData();
					fail.put("status", "0");
					answerOrder(req, res, fail);
				}
			}
		});
	}

	/**
	 * Turns the sheet's CallbackData into the reply. status goes into err_msg, and resData, when
	 * present, is copied into an org.json object through its JSON text. dealResBank gets a fresh
	 * params object and rewrites the envelope fields deal already set. The reply is queued even
	 * when JSON handling fails, in which case res may lack __params.
	 */
	private void answerOrder(JSONObject req, JSONObject res, CallbackData data) {
		try {
			CallbackData paid = data.getJSONObject("resData");
			dealResBank(res, new JSONObject(), req, data.getString("status"),
					paid == null ? null : new JSONObject(paid.toJSONString()), null, null, null);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = res;
		mHandler.sendMessage(msg);
	}

	/**
	 * Collects the ids as strings and asks CalendarEventUtil to delete them, replying from its
	 * listener. An empty ids array makes no call and sends no reply, and a missing params or ids
	 * key throws out to deal, which only logs it.
	 */
	private void deleteCalendarEvents(JSONObject jsonobj, JSONObject res) throws JSONException {
		JSONArray idArray = jsonobj.getJSONObject("params").getJSONArray("ids");
		ArrayList<String> ids = new ArrayList<>();
		if (idArray != null && idArray.length() != 0) {
			for (int i = 0; i < idArray.length(); i++) {
				ids.add(idArray.getString(i));
			}
			new CalendarEventUtil((Activity) mContext).deleteEvent(ids, new ResultListener() {
				@Override
				public void deal(String result) {
					JSONObject params = new JSONObject();
					try {
						params.put(PARAMS_ERR_MSG, result);
						res.put(PARAMS_PARAMS, params);
					} catch (JSONException e1) {
						Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Removes cached form items for mAppId and fncode from the cache of the current username.
	 * fncode, itemstatus and itemid are all required. With an itemid, only that item is deleted.
	 * With an empty itemid and itemstatus "0", every item is listed and deleted one at a time.
	 * With an empty itemid and any other status, deleteByItemStatus does the work; for example
	 * itemid "" and itemstatus "2" deletes by status "2".
	 */
	private void delAppFormCache(JSONObject obj, JSONObject result) {
		JSONObject jsonres = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {
			String fncode = obj.getString("fncode");
			String itemstatus = obj.getString("itemstatus");
			String itemid = obj.getString("itemid");

			CacheDataHelper cacheDataHelper = new CacheDataHelper(
					AccountData.getInstance().getUsername());
			if (TextUtils.isEmpty(itemid)) {
				if ("0".equals(itemstatus)) {
					for (String key : cacheDataHelper.findAllData(mAppId, fncode).keySet()) {
						cacheDataHelper.deleteByItemId(mAppId, fncode, key);
					}
				} else {
					cacheDataHelper
							.deleteByItemStatus(mAppId, fncode,
									itemstatus);
				}
			} else {
				cacheDataHelper.deleteByItemId(mAppId, fncode, itemid);
			}
			jsonobject.put("status", "1");
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			try {
				jsonobject.put("status", "0");
				jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
				result.put(PARAMS_PARAMS, jsonres);
			} catch (JSONException e1) {
				Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
			}
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Shorthand for dealResBank with no resData, app id, app params or screenshots, so err_msg
	 * carries only status, for example {"status":"1"}.
	 */
	private void dealRes(JSONObject res, JSONObject params, JSONObject req,
						 String status) throws JSONException {
		dealResBank(res, params, req, status, null, "", "", null);
	}

	/**
	 * Fills the envelope of res the same way deal does, then sets an err_msg that holds status
	 * plus resData and screenshots when they are given. A non-empty webAppId or appParams is
	 * written onto the request object as appId or appParam, not into the reply. req must still
	 * hold __msg_type and __callback_id, or JSONException is thrown before err_msg is set.
	 */
	private void dealResBank(JSONObject res, JSONObject params, JSONObject req,
							 String status, JSONObject bankresData, String webAppId, String appParams, JSONArray screenshots) throws JSONException {
		res.put(PARAMS_MESSAGE_TYPE,
				VAL_CALL.equals(req.getString(PARAMS_MESSAGE_TYPE)) ? VAL_CALLBACK
						: req.getString(PARAMS_MESSAGE_TYPE));
		res.put(PARAMS_CALLBACK_ID, req.getString(PARAMS_CALLBACK_ID));
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("status", status);
		if (bankresData != null) {
			jsonobject.put("resData", bankresData);
		}
		if (!TextUtils.isEmpty(webAppId)) {
			req.put("appId", webAppId);
		}
		if (!TextUtils.isEmpty(appParams)) {
			req.put("appParam", appParams);
		}
		if (null != screenshots) {
			jsonobject.put("screenshots", screenshots);
		}
		// err_msg is the JSON text of the status object, so the page parses it a second time;
		// status "0" with no extras gives the text {"status":"0"}.
		params.put(PARAMS_ERR_MSG, jsonobject.toString());
		res.put(PARAMS_PARAMS, params);
	}

	/**
	 * Like dealRes, but the err_msg also carries statusBarHeight from DeviceHelper. hideTitle and
	 * startNewWebView answer through it, so the page learns the bar height along with the status.
	 */
	private void dealResstartActivity(JSONObject res, JSONObject params,
									  JSONObject req, String status) throws JSONException {
		res.put(PARAMS_MESSAGE_TYPE,
				VAL_CALL.equals(req.getString(PARAMS_MESSAGE_TYPE)) ? VAL_CALLBACK
						: req.getString(PARAMS_MESSAGE_TYPE));
		res.put(PARAMS_CALLBACK_ID, req.getString(PARAMS_CALLBACK_ID));
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("status", status);
		jsonobject.put("statusBarHeight", DeviceHelper.getStatusBarHeight(mContext));
		params.put(PARAMS_ERR_MSG, jsonobject.toString());
		res.put(PARAMS_PARAMS, params);
	}

	/**
	 * Lets the user take or pick a photo through GetPhotoFile and keeps it in the app's photo
	 * directory, answering with only the file name and its format. source is required and rate
	 * defaults to "1"; a missing source is logged here and no reply is sent.
	 */
	private void getPhotoFileLocal(JSONObject obj, JSONObject res) {
		try {
			GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
				@Override
				public void getPhoto(String result, String path) {
					JSONObject params = new JSONObject();
					if (!StringUtils2.isEmpty(path)) {
						String dir = PathUtils.getPhotoDir();
						File dirFile = new File(dir);
						File srcFile = new File(path);
						// The suffix runs from the last dot and is lower-cased; for example
						// "IMG_1.JPG" gives ".jpg", which is reported as format "jpg".
						String suffix = srcFile.getName()
								.substring(srcFile.getName().lastIndexOf("."), srcFile.getName().length()).toLowerCase();
						String name;
						// A file already inside the photo directory keeps its name. Any other file
						// is copied there as camera_ plus the current milliseconds plus the
						// suffix, so the page always gets a name relative to that directory, never
						// a full path.
						if (srcFile.getParentFile().getPath().equals(dirFile.getPath())) {
							name = srcFile.getName();
						} else {
							String destPath = dir + "camera_" + System.currentTimeMillis() + suffix;
							FileUtils.copyFile(path, destPath, true);
							name = new File(destPath).getName();
						}
						try {
							JSONObject json = new JSONObject();
							json.put("status", "1");
							json.put("filepath", name);
							json.put("format", suffix.replace(".", ""));
							params.put(PARAMS_ERR_MSG, json.toString());
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
						}
					} else {
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
						}
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
					// The picker is released with clear() only after the reply has been queued.
					GetPhotoFile.clear();
				}
			}).getPhoto(obj.getString("source"), obj.has("rate") ? obj.getString("rate") : "1");
		} catch (JSONException e) {
			Log.e(e);
		}
	}

	/**
	 * Audio version of the local-save flow: GetRecord records, a file from elsewhere is copied
	 * into the voice directory as voice_ plus milliseconds plus its suffix, and the reply names
	 * the file and its lower-cased format. The obj argument is not read, so no page field changes
	 * the recording.
	 */
	private void getRecordFileLocal(JSONObject obj, JSONObject res) {
		GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
			@Override
			public void getRecord(String result, String path) {
				JSONObject params = new JSONObject();
				if (!StringUtils2.isEmpty(path)) {
					String dir = PathUtils.getVoiceDir();
					File dirFile = new File(dir);
					File srcFile = new File(path);
					String suffix = srcFile.getName().substring(srcFile.getName().lastIndexOf("."), srcFile.getName().length())
							.toLowerCase();
					String name;
					if (srcFile.getParentFile().getPath().equals(dirFile.getPath())) {
						name = srcFile.getName();
					} else {
						String destPath = dir + "voice_" + System.currentTimeMillis() + suffix;
						FileUtils.copyFile(path, destPath, true);
						name = new File(destPath).getName();
					}
					try {
						JSONObject json = new JSONObject();
						json.put("status", "1");
						json.put("filepath", name);
						json.put("format", suffix.replace(".", ""));
						params.put(PARAMS_ERR_MSG, json.toString());
						res.put(PARAMS_PARAMS, params);
					} catch (JSONException e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				} else {
					try {
						params.put(PARAMS_ERR_MSG, result);
						res.put(PARAMS_PARAMS, params);
					} catch (JSONException e) {
						Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
					}
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
				GetRecord.clear();
			}
		}).getRecord();
	}

	/**
	 * Video version of the local-save flow, using the video directory and a video_ prefix, with
	 * source required. The video listener gets only a path, so an empty path answers status 0
	 * rather than passing on a picker result.
	 */
	private void getVideoFileLocal(JSONObject obj, JSONObject res) {
		try {
			GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
				@Override
				public void getVideo(String path) {
					JSONObject params = new JSONObject();
					if (!StringUtils2.isEmpty(path)) {
						String dir = PathUtils.getVideoDir();
						File dirFile = new File(dir);
						File srcFile = new File(path);
						String suffix = srcFile.getName()
								.substring(srcFile.getName().lastIndexOf("."), srcFile.getName().length()).toLowerCase();
						String name;
						if (srcFile.getParentFile().getPath().equals(dirFile.getPath())) {
							name = srcFile.getName();
						} else {
							String destPath = dir + "video_" + System.currentTimeMillis() + suffix;
							FileUtils.copyFile(path, destPath, true);
							name = new File(destPath).getName();
						}
						try {
							JSONObject json = new JSONObject();
							json.put("status", "1");
							json.put("filepath", name);
							json.put("format", suffix.replace(".", ""));
							params.put(PARAMS_ERR_MSG, json.toString());
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
						}
					} else {
						try {
							JSONObject json = new JSONObject();
							json.put("status", "0");
							params.put(PARAMS_ERR_MSG, json.toString());
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e) {
							Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
						}
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
					GetVideo.clear();
				}
			}).getVideoLocal(obj.getString("source"));
		} catch (JSONException e) {
			Log.e(e);
		}
	}

	/**
	 * Grabs the sync frame nearest to time seconds in uri and returns it as Base64 JPEG under
	 * image, with imageName built from the app's files directory and the time, so time 1 gives a
	 * name ending in 1.png. getFrameAtTime takes microseconds, hence time 3 becomes 3,000,000. Any
	 * failure, a null frame included, is caught as Throwable and yields an empty object, which the
	 * screenshot reply still carries.
	 */
	private JSONObject getVideoSnap(String uri, int time) {
		JSONObject jsonObject = new JSONObject();
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(uri);
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			Bitmap bitmap = retriever.getFrameAtTime(time * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();
			String bitmapStr = new String(Base64.encode(bytes, Base64.NO_WRAP));
			String pathStr = mContext.getFilesDir().getAbsolutePath() + File.separator + time + ".png";
			try {
				jsonObject.put("image", bitmapStr);
				jsonObject.put("imageName", pathStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			Log.e(t);
		}
		return jsonObject;
	}

	/**
	 * Only BaseActivity and FragmentBaseActivity hosts have a progress dialog; for any other
	 * context, this and showProgressDialog do nothing.
	 */
	private void hideProgressDialog() {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).hideProgressDialog();
		} else if (mContext instanceof FragmentBaseActivity) {
			((FragmentBaseActivity) mContext).hideProgressDialog();
		}
	}

	/**
	 * Builds a two-item chooser on topActivity. The first item opens a confirm that posts
	 * CHANGE_ACCOUNT; the second opens a confirm that posts CHANGE_AND_EXIT_ACCOUNT. Both confirms
	 * hide their checkbox, and Cancel only dismisses. With no top activity, the method only logs.
	 */
	private void initAndShowCustomCqyiqiDialog() {
		if (topActivity != null) {
			quitStr = new String[]{MyApplication.getApplicationInstance()
					.getString(R.string.changeaccount),
					MyApplication.getApplicationInstance().getString(R.string.exit)};

			aChangeAccDialog = new CheckBoxConfirmDialog(topActivity);
			aChangeAccDialog.setCheckBoxVisibility(View.GONE);
			aChangeAccDialog.setMessage(R.string.dialog_change_account_message);
			aChangeAccDialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = CHANGE_ACCOUNT;
							mHandler.sendMessage(msg);
						}
					});
			aChangeAccDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			aExitAppAndChangeDialog = new CheckBoxConfirmDialog(topActivity);
			aExitAppAndChangeDialog.setCheckBoxVisibility(View.GONE);
			aExitAppAndChangeDialog.setMessage(R.string.dialog_message);
			aExitAppAndChangeDialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = CHANGE_AND_EXIT_ACCOUNT;
							mHandler.sendMessage(msg);
						}
					});
			aExitAppAndChangeDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			choiceExitDialog = new AlertDialog.Builder(topActivity);
			// The logout-menu analytics event fires when the chooser is built; a second event then
			// records which item was picked.
			AnalyticsAgent.onEvent(
					MyApplication.getApplicationInstance(),
					AppConstants.EVENT_LOGOUT_MENU, null, null);
			choiceExitDialog.setItems(quitStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								AnalyticsAgent.onEvent(
										MyApplication.getApplicationInstance(),
										AppConstants.EVENT_CHANGE_ACCOUNT, null, null);
								// isShowing keeps a repeated tap from stacking a second copy of
								// the same confirm.
								if (!aChangeAccDialog.isShowing())
									aChangeAccDialog.show();
							} else {
								AnalyticsAgent.onEvent(
										MyApplication.getApplicationInstance(),
										AppConstants.EVENT_EXIT_APP, null, null);
								if (!aExitAppAndChangeDialog.isShowing())
									aExitAppAndChangeDialog.show();
							}
						}
					});
			choiceExitDialog.show();
		} else {
			Log.d(AppConfig.LOG_TAG, "请在界面中调用此接口");
		}
	}

	/**
	 * Skips the chooser and shows one confirm whose positive button posts CHANGE_AND_EXIT_ACCOUNT.
	 * A null topActivity only logs.
	 */
	private void initAndShowCustomDialog() {
		if (topActivity != null) {
			aChangeAndExitDialog = new CheckBoxConfirmDialog(topActivity);
			aChangeAndExitDialog.setCheckBoxVisibility(View.GONE);
			aChangeAndExitDialog.setMessage(R.string.dialog_message);
			aChangeAndExitDialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = CHANGE_AND_EXIT_ACCOUNT;
							mHandler.sendMessage(msg);
						}
					});
			aChangeAndExitDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			aChangeAndExitDialog.show();
		} else {
			Log.d(AppConfig.LOG_TAG, "请在界面中调用此接口");
		}
	}

	/**
	 * Default logout menu. Change account leads to a confirm that posts CHANGE_ACCOUNT. Exit leads
	 * to a confirm that posts EXIT_APP and carries its checkbox state in arg1.
	 */
	private void initAndShowDialog() {
		if (topActivity != null) {
			quitStr = new String[]{MyApplication.getApplicationInstance()
					.getString(R.string.changeaccount),
					MyApplication.getApplicationInstance().getString(R.string.exit)};

			aChangeAccDialog = new CheckBoxConfirmDialog(topActivity);
			aChangeAccDialog.setCheckBoxVisibility(View.GONE);
			aChangeAccDialog.setMessage(R.string.dialog_change_account_message);
			aChangeAccDialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = CHANGE_ACCOUNT;
							mHandler.sendMessage(msg);
						}
					});
			aChangeAccDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			aExitAppDialog = new CheckBoxConfirmDialog(topActivity);
			// The exit confirm's checkbox is made visible only when showExitOption is on and
			// hideExitOption is off.
			if (AppConfig.showExitOption && !AppConfig.hideExitOption)
				aExitAppDialog.setCheckBoxVisibility(View.VISIBLE);
			aExitAppDialog.setMessage(R.string.dialog_message);
			aExitAppDialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Message msg = new Message();
							msg.what = EXIT_APP;
							// arg1 1 means the box was ticked; the EXIT_APP case reads it as the
							// flag to disconnect IM fully.
							msg.arg1 = aExitAppDialog.isChecked() ? 1 : 0;
							mHandler.sendMessage(msg);
						}
					});
			aExitAppDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			choiceExitDialog = new AlertDialog.Builder(topActivity);
			AnalyticsAgent.onEvent(
					MyApplication.getApplicationInstance(),
					AppConstants.EVENT_LOGOUT_MENU, null, null);
			choiceExitDialog.setItems(quitStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								AnalyticsAgent.onEvent(
										MyApplication.getApplicationInstance(),
										AppConstants.EVENT_CHANGE_ACCOUNT, null, null);
								if (!aChangeAccDialog.isShowing())
									aChangeAccDialog.show();
							} else {
								AnalyticsAgent.onEvent(
										MyApplication.getApplicationInstance(),
										AppConstants.EVENT_EXIT_APP, null, null);
								if (!aExitAppDialog.isShowing())
									aExitAppDialog.show();
							}
						}
					});
			choiceExitDialog.show();
		} else {
			Log.d(AppConfig.LOG_TAG, "请在界面中调用此接口");
		}
	}

	/**
	 * Stores one form item through CacheDataHelper for the current username. Every field is
	 * optional and defaults to an empty string. appid comes from the request, not from mAppId as
	 * in the query and delete calls, so items are found later only when the page used the same id.
	 * The reply is status 1 once addData returns.
	 */
	private void insAppFormCache(JSONObject obj, JSONObject result) {
		JSONObject jsonres = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {
			String appid = "";
			String fncode = "";
			String itemid = "";
			String title = "";
			String content = "";
			String attachment = "";

			if (obj.has("appid")) {
				appid = obj.getString("appid");
			}
			if (obj.has("fncode")) {
				fncode = obj.getString("fncode");
			}
			if (obj.has("itemid")) {
				itemid = obj.getString("itemid");
			}

			if (obj.has("title")) {
				title = obj.getString("title");
			}
			if (obj.has("content")) {
				content = obj.getString("content");
			}
			if (obj.has("attachment")) {
				attachment = obj.getString("attachment");
			}

			CacheDataHelper cacheDataHelper = new CacheDataHelper(
					AccountData.getInstance().getUsername());
			cacheDataHelper.addData(appid, fncode, itemid, title, content,
					attachment);

			jsonobject.put("status", "1");
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(e);
			try {
				jsonobject.put("status", "0");
				jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
				result.put(PARAMS_PARAMS, jsonres);
			} catch (JSONException e1) {
				Log.e(e1);
			}
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Opens WebAppActivity for a non-empty appid and the given path, with an empty title. Once
	 * appid is present, path is required; without it the JSONException skips the reply body,
	 * though the message is still queued.
	 */
	private void invokeOfflineWebApp(JSONObject obj, JSONObject result) {
		try {
			JSONObject jsonres = new JSONObject();
			JSONObject jsonobject = new JSONObject();
			if (obj.has("appid") && !TextUtils.isEmpty(obj.getString("appid"))) {
				String appid = obj.getString("appid");
				String path = obj.getString("path");
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext, WebAppActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("appid", appid);
						intent.putExtra("path", path);
						mContext.startActivity(intent);
					}
				});
				jsonobject.put("status", "1");
			} else {
				jsonobject.put("status", "0");
			}
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY, as reported by
	 * the application's PackageManager.
	 */
	private boolean isInstall(Intent intent) {

		List<ResolveInfo> resolveInfo = MyApplication.getApplicationInstance()
				.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * MD5 of the buffer's remaining bytes, Base64-encoded with DEFAULT flags, which end the text
	 * with a line break. digest.update consumes the buffer and moves its position to its limit.
	 */
	private String makeString(ByteBuffer buffer) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(buffer);
		return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
	}

	/**
	 * Looks up the requested item ids for mAppId and fncode and returns the ones found, in the
	 * order asked. fncode and itemidlist are required. Ids not in the cache are skipped, so asking
	 * for ["a","b"] when only "b" is stored returns one item.
	 */
	private void qryAppFormCache(JSONObject obj, JSONObject result) {
		JSONObject jsonres = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {

			JSONArray items;

			String fncode = obj.getString("fncode");
			JSONArray itemids = obj.getJSONArray("itemidlist");

			items = new JSONArray();

			HashMap<String, CacheInfoData> itemMap;
			itemMap = new CacheDataHelper(
					AccountData.getInstance().getUsername()).findAllData(mAppId, fncode);

			for (int i = 0; i < itemids.length(); i++) {

				// Each id is cast to String, so itemidlist entries must be JSON strings for this
				// lookup.
				CacheInfoData data = itemMap.get((String) itemids.get(i));
				if (data == null) {
					continue;
				}
				JSONObject item = new JSONObject();
				item.put("itemid", data.itemid);
				item.put("content", data.content);
				item.put("attachment", data.attachment);
				item.put("itemstatus", data.status);
				items.put(item);
			}

			jsonobject.put("status", "1");

			jsonobject.put("itemlist", items);
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			try {
				jsonobject.put("status", "0");
				jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
				result.put(PARAMS_PARAMS, jsonres);
			} catch (JSONException e1) {
				Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
			}
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	/**
	 * Returns only item ids for mAppId and fncode. itemstatus "0" means every status; any other
	 * value is passed on as a filter. Empty keys are left out of itemlist.
	 */
	private void qryAppFormCacheIdx(JSONObject obj, JSONObject result) {

		JSONObject jsonres = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {

			String fncode = obj.getString("fncode");
			String itemstatus = obj.getString("itemstatus");

			CacheDataHelper cacheDataHelper = new CacheDataHelper(
					AccountData.getInstance().getUsername());
			HashMap<String, CacheInfoData> itemMap;
			if ("0".equals(itemstatus)) {
				itemMap = cacheDataHelper
						.findAllData(mAppId, fncode);
			} else {
				itemMap = cacheDataHelper.findAllData(mAppId, fncode,
						itemstatus);
			}

			Iterator<String> it = itemMap.keySet().iterator();
			JSONArray items = new JSONArray();
			while (it.hasNext()) {
				String key = it.next();
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				items.put(key);
			}

			jsonobject.put("status", "1");
			jsonobject.put("itemlist", items);
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			try {
				jsonobject.put("status", "0");
				jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
				result.put(PARAMS_PARAMS, jsonres);
			} catch (JSONException e1) {
				Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
			}
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);

	}

	/**
	 * Pages through cached items for mAppId and fncode. itemseq counts from 1 and is passed on
	 * minus one, so itemseq 1 with itemnum 10 passes 0 and 10, and itemseq 11 passes 10 and 10.
	 * itemstatus "0" again means every status. All four keys are required.
	 */
	private void qryAppFormCacheList(JSONObject obj, JSONObject result) {

		JSONObject jsonres = new JSONObject();
		JSONObject jsonobject = new JSONObject();
		try {
			String fncode = obj.getString("fncode");
			String itemstatus = obj.getString("itemstatus");
			int itemseq = obj.getInt("itemseq");
			int itemnum = obj.getInt("itemnum");
			CacheDataHelper cacheDataHelper = new CacheDataHelper(
					AccountData.getInstance().getUsername());
			HashMap<String, CacheInfoData> itemMap;
			if ("0".equals(itemstatus)) {
				itemMap = cacheDataHelper.findAllDataByLimit(mAppId,
						fncode, itemseq - 1, itemnum);
			} else {
				itemMap = cacheDataHelper.findAllDataByLimit(mAppId,
						fncode, itemstatus, itemseq - 1, itemnum);
			}

			Iterator<String> it = itemMap.keySet().iterator();

			JSONArray items = new JSONArray();

			while (it.hasNext()) {

				CacheInfoData data = itemMap.get(it.next());

				if (data == null)
					continue;

				JSONObject item = new JSONObject();
				item.put("itemid", data.itemid);
				item.put("content", data.content);
				item.put("attachment", data.attachment);
				item.put("itemstatus", data.status);
				items.put(item);
			}

			jsonobject.put("status", "1");
			// itemnum in the reply is how many items came back, which can be fewer than were asked
			// for.
			jsonobject.put("itemnum", items.length());
			jsonobject.put("itemlist", items);
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
			try {
				jsonobject.put("status", "0");
				jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
				result.put(PARAMS_PARAMS, jsonres);
			} catch (JSONException e1) {
				Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
			}
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Releases any previous ShareHelper, then configures a fresh one with collecting turned off
	 * and shows it anchored on topLayout. mContext must be an Activity for the cast.
	 */
	private void shareWithPopWindow(String title, String desc, String source, String link, String imgUrl) {
		Activity activity = (Activity) mContext;
		ShareHelper.release();
		ShareHelper.getInstance(activity).setCollectEnabled(false);
		ShareHelper.getInstance(activity).setShareData(activity.findViewById(R.id.topLayout), "", title, desc, source, "",
				link, imgUrl, false, 18);
		ShareHelper.getInstance(activity).show();
	}

	private void showProgressDialog(int resId, boolean cancelable) {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).showProgressDialog(resId, cancelable);
		} else if (mContext instanceof FragmentBaseActivity) {
			((FragmentBaseActivity) mContext).showProgressDialog(resId, cancelable);
		}
	}

	/**
	 * Opens the group message list for chattype "2" and the one-to-one list for anything else,
	 * passing chatacct and its unread count. The count is 0 when ImDataManager has no thread for
	 * that account. Status 1 is sent right after startActivity.
	 */
	private void startChattingPage(JSONObject jsonobj, JSONObject resp) throws JSONException {
		JSONObject params = jsonobj.getJSONObject("params");
		JSONObject res = new JSONObject();
		JSONObject jsonres = new JSONObject();
		String chattype = params.getString("chattype");
		String chatacct = params.getString("chatacct");
		ChatSession thread = ImDataManager.getInstance().getThreadMap()
				.get(chatacct);

		int unreadMsgCount = 0;
		if (thread != null) {
			unreadMsgCount = thread.unreadCount.get();
		}
		if ("2".equals(chattype)) {
			Intent intent = new Intent(mContext,
					IMGroupMessageListActivity.class);
			intent.putExtra("unreadMsgCount", unreadMsgCount);
			intent.putExtra("data", chatacct);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext,
					IMMessageListActivity.class);
			intent.putExtra("unreadMsgCount", unreadMsgCount);
			intent.putExtra("data", chatacct);
			mContext.startActivity(intent);
		}
		jsonres.put("status", "1");
		res.put(PARAMS_ERR_MSG, jsonres.toString());
		resp.put(PARAMS_PARAMS, res);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = resp;
		mHandler.sendMessage(msg);
	}

	/**
	 * Logs in with the account and password from the page and, on success, enters the app. A
	 * leading "0086" is cut off the account, so "0086123" becomes "123". The password is encrypted
	 * with CryptoUtil before AppLifecycleManager.login sees it. account, password, countryCode and
	 * useGesture are required; selectedBar and openUrl default to empty.
	 */
	private void validateAppCredential(JSONObject jsonobj, JSONObject res) throws JSONException {
		JSONObject params = jsonobj.getJSONObject("params");
		String account = params.getString("account");
		String loginAccount = account.startsWith("0086") ? account.substring(4) : account;
		String password = params.getString("password");
		String selectedBar = params.has("selectedBar") ? params.getString("selectedBar") : "";
		String openUrl = params.has("openUrl") ? params.getString("openUrl") : "";
		String encryptedPassword = CryptoUtil.encrypt(password, AppConfig.PASSWORD_KEY);
		String countryCode = params.getString("countryCode");
		String useGesture = params.getString("useGesture");
		// useGesture "1" turns the gesture lock on; any other value turns it off. Both paths reset
		// the gesture error count to 0, and both take effect before the login result is known.
		if ("1".equals(useGesture)) {
			AppConfig.gestureLockDisabled = false;
			MyApplication.getApplicationInstance().settingsStore.setGestureLockEnabled(true);
			MyApplication.getApplicationInstance().settingsStore.setGestureErrorCount(0);
		} else {
			AppConfig.gestureLockDisabled = true;
			MyApplication.getApplicationInstance().settingsStore.setGestureLockEnabled(false);
			MyApplication.getApplicationInstance().settingsStore.setGestureErrorCount(0);
		}
		AppLifecycleManager.login((Activity) mContext, loginAccount, encryptedPassword, countryCode, true,
				new AccountController.LoginListener() {
					@Override
					public void onLogined(String status, String desc, AccountData data) {
						JSONObject result = new JSONObject();
						try {
							JSONObject jsonres = new JSONObject();
							// Login statuses "0" and "-1" count as success: the reply has status 1
							// and enterAfterLogin moves the app on. Any other value answers status
							// 0 with the raw loginStatus so the page can tell failures apart.
							if (!"0".equals(status) && !"-1".equals(status)) {
								jsonres.put("status", "0");
								jsonres.put("loginStatus", status);
							} else {
								jsonres.put("status", "1");
								jsonres.put("loginStatus", status);
								AppLifecycleManager.enterAfterLogin((Activity) mContext, "1".equals(useGesture),
										selectedBar, openUrl);
							}
							result.put(PARAMS_ERR_MSG, jsonres.toString());
							res.put(PARAMS_PARAMS, result);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Opens the image viewer over piclist. index must be a non-empty digit string and counts from
	 * 1, so "2" opens at position 1. Entries without a picurl are left out; if none remain, the
	 * page gets status 0. A missing index or an empty piclist also answers status 0.
	 */
	private void viewPicFile(JSONObject obj, JSONObject result) {
		try {
			JSONObject jsonres = new JSONObject();
			JSONObject jsonobject = new JSONObject();
			if (obj.has("index") && !TextUtils.isEmpty(obj.getString("index"))
					&& TextUtils.isDigitsOnly(obj.getString("index")) && obj.has("piclist")
					&& obj.getJSONArray("piclist").length() != 0) {
				int position = obj.getInt("index") - 1;
				JSONArray picArray = obj.getJSONArray("piclist");
				ArrayList<AdvertiseImage> photos = new ArrayList<>();
				for (int i = 0; i < picArray.length(); i++) {
					JSONObject pic = picArray.getJSONObject(i);
					String picUrl;
					if (pic.has("picurl")) {
						picUrl = pic.getString("picurl");
					} else {
						picUrl = "";
					}
					if (!TextUtils.isEmpty(picUrl)) {
						AdvertiseImage image = new AdvertiseImage();
						image.url = picUrl;
						photos.add(image);
					}
				}
				if (photos.size() == 0) {
					jsonobject.put("status", "0");
				} else {
					Intent intent = new Intent(mContext, Fc_ImageBatchShowActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("photo_list", photos);
					mContext.startActivity(intent);
					jsonobject.put("status", "1");
				}
			} else {
				jsonobject.put("status", "0");
			}
			jsonres.put(PARAMS_ERR_MSG, jsonobject.toString());
			result.put(PARAMS_PARAMS, jsonres);
		} catch (JSONException e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Main entry point from JavaScript. WebView may call it off the main thread, which is why view
	 * work is posted to mHandler instead of being done here. The envelope goes into res before
	 * dispatch. Each branch then answers at once, answers from a listener when a picker or dealer
	 * finishes, or posts the request to the handler under a command code. Any exception, including
	 * a missing func, __msg_type or __callback_id, is logged and the page gets no reply.
	 */
	@JavascriptInterface
	public void deal(String message) {
		JSONObject res = new JSONObject();
		try {
			// requests may carry credentials, so those are not logged in full
			Log.d(AppConfig.LOG_TAG, "JSApi.deal.req:" + (message.contains("password") ? "<redacted>" : message));
			JSONObject jsonobj = new JSONObject(message);
			res.put(PARAMS_MESSAGE_TYPE,
					VAL_CALL.equals(jsonobj.getString(PARAMS_MESSAGE_TYPE)) ? VAL_CALLBACK
							: jsonobj.getString(PARAMS_MESSAGE_TYPE));
			res.put(PARAMS_CALLBACK_ID, jsonobj.getString(PARAMS_CALLBACK_ID));
			// These info calls answer synchronously, with the helper's string as the whole
			// err_msg.
			if (FUNC_GET_USER_INFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				String result = (new GetUserInfo()).getUserInfo();
				params.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_4A_NUMBER.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				String result = (new GetUserInfo()).get4ANumber();
				params.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_BASE_APPID.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				String result = (new GetBaseAppId()).getBaseAppId();
				params.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_APP_INFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				String result = (new getAppInfo()).getAppInfo();
				params.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_ID_CARD.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// The pickers and readers below share one pattern: getInstance with a listener,
				// then a start call; the listener fills __params, queues the reply and then calls
				// clear() on the helper.
				GetIDCard.getInstance(mContext, new GetIDCard.GetIDCardListener() {
					@Override
					public void getIdCard(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetIDCard.clear();
					}
				}).getIdCardInfo();
			} else if (FUNC_GET_PHOTO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// rate defaults to "1" whenever the page leaves it out; source is required.
				JSONObject params = jsonobj.getJSONObject("params");
				GetPhoto.getInstance(mContext, new GetPhoto.GetPhotoListener() {
					@Override
					public void getPhoto(String result, String path) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (Throwable e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetPhoto.clear();
					}
				}).getPhoto(params.getString("source"),
						params.has("rate") ? params.getString("rate") : "1");
			} else if (FUNC_GET_MULTIPLE_PHOTOS.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				GetMultiplePhotos.getInstance(mContext, new GetMultiplePhotos.GetMultiplePhotosListener() {
					@Override
					public void getPhoto(JSONObject result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result.toString());
							res.put(PARAMS_PARAMS, params);
						} catch (Throwable e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetMultiplePhotos.clear();
					}
				}).getPhotos(params.getString("maxNum"),
						params.has("rate") ? params.getString("rate") : "1");
			} else if (FUNC_GET_PHOTO_FILE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
					@Override
					public void getPhoto(String result, final String path) {
						JSONObject params = new JSONObject();
						if (StringUtils2.isEmpty(path)) {
							try {
								params.put(PARAMS_ERR_MSG, result);
								res.put(PARAMS_PARAMS, params);
							} catch (JSONException e1) {
								Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
							}
						} else {
							String iurl = (String) FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP)
									.uploadFile(path).getResult();

							String downurl;
							if (StringUtils2.isEmpty(iurl)) {
								downurl = "";
							} else {
								downurl = iurl.substring(11);
								if (!StringUtils2.isEmpty(downurl) && downurl.indexOf("http://") == -1) {
									downurl = ApiClient.buildDownloadUrl(iurl);
								}
							}

							try {
								JSONObject json = new JSONObject();
								json.put("status", "1");
								json.put("imagePath", StringUtils2.nullToEmpty(downurl));
								// The file is decoded with inJustDecodeBounds only to read its
								// MIME type; the part after the slash becomes imageType, so
								// "image/jpeg" gives "jpeg".
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(path, opts);
								json.put("imageType", opts.outMimeType.substring((opts.outMimeType.indexOf("/") + 1), opts.outMimeType.length()));
								params.put(PARAMS_ERR_MSG, StringUtils2.nullToEmpty(json.toString()));
								res.put(PARAMS_PARAMS, params);
							} catch (JSONException e) {
								Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
							}
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetPhotoFile.clear();
					}
				}).getPhoto(params.getString("source"), params.has("rate") ? params.getString("rate") : "1");
			} else if (FUNC_GET_BUSINESS_LICENSE_INFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// GetPhotoBusinessInfo is always started with "0" as its second argument; only
				// source comes from the page.
				JSONObject params = jsonobj.getJSONObject("params");
				GetPhotoBusinessInfo.getInstance(mContext, new GetPhotoBusinessInfo.GetPhotoListener() {
					@Override
					public void getPhoto(String result, String path) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (Throwable e1) {
							Log.e(e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetPhotoBusinessInfo.clear();
					}
				}).getPhotoBusinessInfo(params.getString("source"), "0");
			} else if (FUNC_ELECTRONICSEAL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				GetElectronicSeal.getInstance(mContext, new GetElectronicSeal.GetElectronicSealListener() {
					@Override
					public void getSeal(JSONObject result) {
						JSONObject params = new JSONObject();
						try {
							// An empty image clears the helper without queueing anything, so the
							// page hears nothing back for that attempt.
							if (result.getString("image").equals("")) {
								GetElectronicSeal.clear();
							} else {
								params.put(PARAMS_ERR_MSG, result.toString());
								res.put(PARAMS_PARAMS, params);
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = res;
								mHandler.sendMessage(msg);
								GetElectronicSeal.clear();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).getElectronicSeal();
			} else if (FUNC_GET_VIDEO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
					@Override
					public void getVideo(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetVideo.clear();
					}
				}).getVideo();
			} else if (FUNC_GET_VIDEO_V2.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				// recordVideo_v2 differs from recordVideo only by passing the integer pattern,
				// which is required.
				int pattern = params.getInt("pattern");
				GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
					@Override
					public void getVideo(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetVideo.clear();
					}
				}).getVideo(pattern);
			} else if (FUNC_GETVIDEOSCREENSHOTS.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// The screenshot flow needs UI work, so the request itself is posted to the
				// handler under GETVIDEOSCREENSHOTS.
				Message msg = Message.obtain();
				msg.what = GETVIDEOSCREENSHOTS;
				msg.obj = jsonobj;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_RECORD.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
					@Override
					public void getRecord(String result, String recordLocalPath) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetRecord.clear();
					}
				}).getRecord();
			} else if (FUNC_GET_RECORD_FILE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
					@Override
					public void getRecord(final String result, final String recordLocalPath) {
						// The upload runs on a new thread, and the reply is queued from there;
						// mHandler still delivers it on its own looper.
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject params = new JSONObject();
								if (StringUtils2.isEmpty(recordLocalPath)) {
									try {
										params.put(PARAMS_ERR_MSG, result);
										res.put(PARAMS_PARAMS, params);
									} catch (JSONException e1) {
										Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
									}
								} else {
									String iurl = (String) FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP)
											.uploadFile(recordLocalPath).getResult();
									String downurl;
									if (StringUtils2.isEmpty(iurl)) {
										downurl = "";
									} else {
										downurl = iurl.substring(11);
										if (!StringUtils2.isEmpty(downurl) && downurl.indexOf("http://") == -1) {
											downurl = ApiClient.buildDownloadUrl(iurl);
										}
									}
									try {
										JSONObject json = new JSONObject();
										json.put("status", "1");
										json.put("recordPath", StringUtils2.nullToEmpty(downurl));
										// fileType is whatever follows the last dot of the local
										// path, so "rec.amr" gives "amr"; with no dot it is empty.
										json.put("fileType", StringUtils2.isEmpty(recordLocalPath) ? "" :
												(recordLocalPath.lastIndexOf(".") != -1 ? recordLocalPath.substring((recordLocalPath.lastIndexOf(".") + 1)) : ""));
										params.put(PARAMS_ERR_MSG, StringUtils2.nullToEmpty(json.toString()));
										res.put(PARAMS_PARAMS, params);
									} catch (JSONException e) {
										Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
									}
								}
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = res;
								mHandler.sendMessage(msg);
								GetRecord.clear();
							}
						}).start();
					}
				}).getRecord();
			} else if (FUNC_FILE_UPLOAD.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String filePath = params.getString("file_path");
				// An empty file_path queues res with no __params, so the page gets only the
				// envelope.
				if (TextUtils.isEmpty(filePath)) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
					return;
				}
				FileUpload fu = new FileUpload();
				// url defaults to empty and type to "2" when the page does not send them.
				fu.fileUpload(mContext, params.has("url") ?
						params.getString("url") : "", params.has("type") ?
						params.getString("type") : "2", filePath, new FileUpload.OnFileUploadListener() {
					@Override
					public void onPostFileUpload(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
					}
				});
			} else if (FUNC_OPEN_SCAN.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				OpenScan.getInstance(mContext, new OpenScan.OpenScanListener() {
					@Override
					public void openScan(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						OpenScan.clear();
					}
				}).openScan();
			} else if (FUNC_SET_SHOW_MENU.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// The rest of showMenu happens in the handler's SET_HOME_PAGE case, which also
				// sends the reply.
				mHandler.obtainMessage(SET_HOME_PAGE, jsonobj).sendToTarget();
			} else if (FUNC_SHARE_TO_FRIEND.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// Both share calls take the same path; the SHARE case reads the same params for
				// either one.
				Message msg2 = Message.obtain();
				msg2.what = SHARE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SHARE_TO_QUAN.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHARE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_APP_ID.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				JSONObject jsonres = new JSONObject();
				jsonres.put("status", "1");
				jsonres.put("appid", mAppId);
				params.put(PARAMS_ERR_MSG, jsonres.toString());
				res.put(PARAMS_PARAMS, params);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SET_SESSION_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// The session and local store calls scope keys by the appid in params. appid, key
				// and value each default to an empty string, and each helper's string goes back
				// unchanged as err_msg.
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String value = params.has("value") ? params.getString("value") : "";
				String result = SessionUtil.getInstance().setSessionItem(mContext, appid, key, value);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_SESSION_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String result = SessionUtil.getInstance().getSessionItem(mContext, appid, key);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_REMOVE_SESSION_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String result = SessionUtil.getInstance().removeSessionItem(mContext, appid, key);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_CLEAR_SESSION_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = SessionUtil.getInstance().clearSessionStore(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_SESSION_LENGTH.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = SessionUtil.getInstance().getSessionLength(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_SESSION_ALL_KEY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = SessionUtil.getInstance().getSessionAllKeys(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SET_LOCAL_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String value = params.has("value") ? params.getString("value") : "";
				String result = LocalFileUtil.getInstance().setLocalItem(mContext, appid, key, value);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_LOCAL_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String result = LocalFileUtil.getInstance().getLocalItem(mContext, appid, key);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_REMOVE_LOCAL_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String key = params.has("key") ? params.getString("key") : "";
				String result = LocalFileUtil.getInstance().removeLocalItem(mContext, appid, key);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_CLEAR_LOCAL_ITEM.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = LocalFileUtil.getInstance().clearLocalStore(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_LOCAL_LENGTH.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = LocalFileUtil.getInstance().getLocalLength(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_LOCAL_ALL_KEY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String appid = params.has("appid") ? params.getString("appid") : "";
				String result = LocalFileUtil.getInstance().getLocalAllKeys(mContext, appid);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_EXECUTE_SQL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				JSONArray paras = null;
				if (params.has("parameter")) {
					paras = params.getJSONArray("parameter");
				}
				String result;
				// parameter entries are cast to String, so they must be JSON strings. A missing or
				// empty array means no bind arguments.
				List<String> plist = new ArrayList<String>();
				if (paras != null && paras.length() > 0) {
					for (int i = 0; i < paras.length(); i++) {
						plist.add((String) paras.get(i));
					}
				}
				// appid and sql default to empty strings when absent, and the SQL text goes to
				// DbUtil exactly as the page sent it.
				result = DbUtil.getInstance().execSQL(mContext, params.has("appid") ? params
						.getString("appid") : "", params.has("sql") ? params.getString("sql") : "", plist);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_EXECUTE_QUERY_SQL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				JSONArray paras = null;
				if (params.has("parameter")) {
					paras = params.getJSONArray("parameter");
				}
				String result;
				List<String> plist = new ArrayList<String>();
				if (paras != null && paras.length() > 0) {
					for (int i = 0; i < paras.length(); i++) {
						plist.add((String) paras.get(i));
					}
				}
				result = DbUtil.getInstance().query(mContext, params.has("appid") ?
						params.getString("appid") : "", params.has("sql") ?
						params.getString("sql") : "", plist);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, result);
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_COLL_TEXT.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String text = params.has("text") ? params.getString("text") : "";
				String title = params.has("title") ? params.getString("title") : "";
				String type = params.has("type") ? params.getString("type") : "";
				CollText.getInstance(mContext, new CollText.CollTextListener() {
					@Override
					public void collText(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						CollText.clear();
					}
				}).collText(text, title, type);
			} else if (FUNC_EXECUTE_BROWSERHELP.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// browseHelp is finished by the BROESERHELP case, which stores help_url and
				// replies.
				mHandler.obtainMessage(BROESERHELP, jsonobj).sendToTarget();
			} else if (FUNC_EXECUTE_SHOWTITLE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_TITLE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_EXECUTE_HIDETITLE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = HIDE_TITLE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_EXECUTE_EDITCONTACTS.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				String enterNum = params.getString("enterNum");
				EditContacts.getInstance(mContext, new EditContacts.EditContactsListener() {
					@Override
					public void editcontacts(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						OpenScan.clear();
					}
				}).openEditContacts(enterNum);
			} else if (HIDE_BROESEMENU.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				// Only "hide" hides; any other browseMenu value shows the share button again.
				if ("hide".equals(jsonobj.getJSONObject("params").getString("browseMenu"))) {
					msg2.what = HIDE_SHARE_TITLE;
				} else {
					msg2.what = SHOW_SHARE_TITLE;
				}
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (PRINT_BLUETOOTH.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				// list is passed to PrintActivity as printdata, and status 1 is sent as soon as
				// the activity starts, before any printing happens.
				Intent it = new Intent(mContext, PrintActivity.class);
				it.putExtra("printdata", params.getString("list"));
				mContext.startActivity(it);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (READNFCCARD.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				GetNFC.getInstance(mContext, new GetNFC.GetNFCListener() {
					@Override
					public void getScan(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetNFC.clear();
					}
				}).getNFCScan();
			} else if (GET_NETWORK_INFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				params.put(PARAMS_ERR_MSG, new GetNetWorkInfo().getNetWorkInfo());
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_SHOW_REG_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_REG_PAGE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_PAY_ALIPAY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// nothing is done for this call
			} else if (FUNC_PAY_WEBCHATPAY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// Both payment dealers answer from their listener with the result as err_msg and
				// are cleared after the reply is queued.
				JSONObject params = jsonobj.getJSONObject("params");
				WebchatPay.getInstance(mContext, new WebchatPay.WebchatPayListener() {
					@Override
					public void webchatPay(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						WebchatPay.clear();
					}
				}).webchatpay(params);
			} else if (FUNC_PAY_CMCCPAY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				// The dealer implementation is named by a fully qualified class name string rather
				// than referenced as a type.
				PayDealer payDealer = PayDealer.getInstance("com.ralreno.core.util.js.cmcc.SXCmccPay");
				payDealer.setContext(mContext);
				payDealer.setResultListener(new ResultListener() {
					@Override
					public void deal(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						PayDealer.clear();
					}
				});
				payDealer.deal(params);
			} else if (FUNC_START_NEW_WEBVIEW.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = START_NEW_WEBVIEW;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_MESSAGE_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_MESSAGE_PAGE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_SETTING_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_SETTING_PAGE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_CLOSE_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				((Activity) mContext).finish();
				// The activity has already been asked to finish when this reply is queued, and the
				// reply still goes to mWebView.
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_RETURN_MAIN_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// finishAll is given WebViewActivity.class, and status 1 is sent at once.
				MyApplication.getApplicationInstance().activityStack.finishAll(WebViewActivity.class);
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SHOW_LOGOUT_MENU.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// type is required. "custom" gives the single confirm, "custom_cqyiqi" gives the
				// two-confirm chooser, and any other value gives the default logout menu.
				String type = jsonobj.getJSONObject("params").getString("type");
				Message msg2 = Message.obtain();
				if ("custom".equals(type)) {
					msg2.what = SHOW_CUSTOM_MENU;
				} else if ("custom_cqyiqi".equals(type)) {
					msg2.what = SHOW_CUSTOM_CQYIQI_MENU;
				} else {
					msg2.what = SHOW_LOGOUT_MENU;
				}
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_UNREAD_MSG.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				int count = ChatNotifier.getInstance().getTotalUnreadCount();
				JSONObject params = new JSONObject();
				// unRead is sent as a string, so a count of 5 gives the text
				// {"status":"1","unRead":"5"}.
				params.put(PARAMS_ERR_MSG, "{\"status\":\"" + "1" + "\"," + "\"unRead\":\""
						+ count + "\"" + "}");
				res.put(PARAMS_PARAMS, params);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else if (FUNC_GET_PHOTO_FILE_LOCAL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// The local-save, form-cache, picture-view and offline-app calls pass just the
				// params object and res to their helpers, which queue the reply themselves.
				getPhotoFileLocal(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_GET_VIDEO_FILE_LOCAL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				getVideoFileLocal(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_GET_RECORD_FILE_LOCAL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				getRecordFileLocal(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_INS_APP_FORM_CACHE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				insAppFormCache(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_QRY_APP_FORM_CACHE_LIST.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				qryAppFormCacheList(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_QRY_APP_FORM_CACHE_IDX.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				qryAppFormCacheIdx(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_QRY_APP_FORM_CACHE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				qryAppFormCache(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_DEL_APP_FORM_CACHE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				delAppFormCache(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_VIEW_PIC_FILE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				viewPicFile(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_INVOKE_OFFLINE_WEBAPP.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				invokeOfflineWebApp(jsonobj.getJSONObject("params"), res);
			} else if (FUNC_CWT_XHVIDEO.equalsIgnoreCase(jsonobj
					.getString(PARAMS_FUNC))) {
				// All thirteen fields are required; one missing key throws out to deal and nothing
				// is sent.
				JSONObject params = jsonobj.getJSONObject("params");
				String corpNo = params.getString("corpNo");
				String ip = params.getString("ip");
				String regPort = params.getString("regPort");
				String transPort = params.getString("transPort");
				String account = params.getString("account");
				String password = params.getString("password");
				String linkType = params.getString("linkType");
				String deviceID = params.getString("deviceID");
				String deviceName = params.getString("deviceName");
				String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
				String monitoringOptionUrl = params.getString("monitoringOptionUrl");
				String monitorHomeUrl = params.getString("monitorHomeUrl");
				String mobile = params.getString("mobile");

				OpenCwtXHVideo.getInstance(mContext, new OpenCwtXHVideo.OpenCwtXHVideoListener() {
					@Override
					public void openCwtXHVideo(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						OpenCwtXHVideo.clear();
					}
				}).openCwtXHVideo(mobile, corpNo, ip, regPort, transPort, account, password,
						linkType, deviceID, deviceName, vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);

			} else if (FUNC_CWT_DISPLAY.equalsIgnoreCase(jsonobj
					.getString(PARAMS_FUNC))) {
				// All five fields are required, as in the call above.
				JSONObject params = jsonobj.getJSONObject("params");
				String account = params.getString("account");
				String type = params.getString("type");
				String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
				String monitoringOptionUrl = params.getString("monitoringOptionUrl");
				String monitorHomeUrl = params.getString("monitorHomeUrl");

				OpenCwtDisplay.getInstance(mContext, new OpenCwtDisplay.OpenCwtDisplayListener() {
					@Override
					public void openCwtDisplay(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						OpenCwtDisplay.clear();
					}
				}).openCwtDisplay(account, type, vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);

			} else if (FUNC_NOTIFY_INFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				JSONObject result = new JSONObject();
				JSONObject jsonres = new JSONObject();
				String notifyInfo = params.getString("info");
				// Only the web app whose id equals LocFGService.WEBAPPID may set the notification.
				// Status 1 is given even when the service instance is null, in which case nothing
				// is shown.
				if (LocFGService.WEBAPPID.equals(mAppId)) {
					if (LocFGService.instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						LocFGService.instance.startNotification(notifyInfo);
					}
					jsonres.put("status", "1");
				} else {
					jsonres.put("status", "0");
				}
				result.put(PARAMS_ERR_MSG, jsonres.toString());
				res.put(PARAMS_PARAMS, result);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_CHANGEGESTURELOCK_PAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_CHANGEGESTURE_PAGE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_NEW_WEEX_VIEW.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = SHOW_NEW_WEEX_VIEW;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_CALENDAR_EVENT_QUERY.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// Calendar queries cast mContext to Activity; the listener's string becomes the
				// whole err_msg.
				new CalendarEventUtil((Activity) mContext).queryEvents(new ResultListener() {
					@Override
					public void deal(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
					}
				});
			} else if (FUNC_CALENDAR_EVENT_ADD.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				addCalendarEvent(jsonobj, res);
			} else if (FUNC_CALENDAR_EVENT_DELETE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				deleteCalendarEvents(jsonobj, res);
			} else if (FUNC_VALIDATE_APP_CREDENTIAL.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				validateAppCredential(jsonobj, res);
			} else if (FUNC_CLEAR_WEB_CACHE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// CacheCleaner.clear runs synchronously, before status 1 is queued.
				CacheCleaner.clear();
				JSONObject jsonres = new JSONObject();
				jsonres.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
				res.put(PARAMS_PARAMS, jsonres);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_SCREENSHOTPAGE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// startScreenshot is only started here, so status 1 does not mean a screenshot
				// exists yet.
				mWebView.startScreenshot();
				JSONObject params = new JSONObject();
				JSONObject jsonres = new JSONObject();
				jsonres.put("status", "1");
				params.put(PARAMS_ERR_MSG, jsonres.toString());
				res.put(PARAMS_PARAMS, params);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SHARE_TO_SPEC_PLAT.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// ShareToSpecPlat and SelectAppBar fill res themselves, and the reply is queued as
				// soon as they return, carrying whatever they put in res by then.
				new ShareToSpecPlat((Activity) mContext).share(jsonobj, res);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_SELECT_APP_BAR.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				new SelectAppBar((Activity) mContext).deal(jsonobj, res);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_APPINFO_INSTALLED_ON_PHONE.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// appid here is a package name. The installed list is scanned case-insensitively
				// and the first match gives isInstalled true and its versionName. No match leaves
				// false and an empty name, and status is "1" either way.
				boolean isInstalled = false;
				String versionName = "";
				String packageName = "";
				if (jsonobj.has("params")) {
					JSONObject params = jsonobj.getJSONObject("params");
					if (params.has("appid")) {
						packageName = params.getString("appid");
					}
				}
				PackageManager pm = mContext.getPackageManager();
				List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
				for (int i = 0; i < installedPackages.size(); i++) {
					if (installedPackages.get(i).packageName.equalsIgnoreCase(packageName)) {
						isInstalled = true;
						versionName = installedPackages.get(i).versionName;
						break;
					}
				}
				JSONObject params = new JSONObject();
				JSONObject jsonres = new JSONObject();
				jsonres.put("status", "1");
				jsonres.put("isInstalled", isInstalled);
				jsonres.put("versionName", versionName);
				params.put(PARAMS_ERR_MSG, jsonres.toString());
				res.put(PARAMS_PARAMS, params);
				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_WIFI_PRINT.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				String url = "";
				String packagename = "";
				if (jsonobj.has("params")) {
					JSONObject params = jsonobj.getJSONObject("params");
					if (params.has("url")) {
						url = params.getString("url");
					}
					if (params.has("appid")) {
						packagename = params.getString("appid");
					}
				}

				// Both url and appid are needed; appid is used as the target package for the
				// viewer intent.
				if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packagename)) {
					JSONObject params = new JSONObject();
					JSONObject jsonres = new JSONObject();
					jsonres.put("status", "0");
					params.put(PARAMS_ERR_MSG, jsonres.toString());
					res.put(PARAMS_PARAMS, params);
					Message msg2 = Message.obtain();
					msg2.what = 1;
					msg2.obj = res;
					mHandler.sendMessage(msg2);
				} else {
					// The progress dialog is shown and hidden through the handler so the dialog
					// calls run on its thread, whichever thread the download callback uses.
					mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					// Cookies are synced before reading, so the download sends the cookie the page
					// holds for url.
					CookieSyncManager.createInstance(mContext).sync();
					CookieManager instance = CookieManager.getInstance();
					final String urlCookie = instance.getCookie(url);
					final String targetPackage = packagename;
					new FileTransfer().downloadFileWithCookieAsync(
							url,
							MediaUtil.PRINT_DIR,
							urlCookie,
							new FileTransfer.DownloadFinishListener() {
								@Override
								public void onDownloadFinish(boolean success, String filePath) {
									try {
										mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
										if (success) {
											Intent intent = new Intent();
											if (!TextUtils.isEmpty(targetPackage)) {
												intent.setPackage(targetPackage);
											}
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setAction(Intent.ACTION_VIEW);
											Uri uri = DeviceHelper.getFileUri(mContext, new File(filePath));
											intent.setDataAndType(uri, "*/*");
											mContext.startActivity(intent);

											JSONObject params = new JSONObject();
											JSONObject jsonres = new JSONObject();
											jsonres.put("status", "1");
											params.put(PARAMS_ERR_MSG, jsonres.toString());
											res.put(PARAMS_PARAMS, params);
										} else {
											JSONObject params = new JSONObject();
											JSONObject jsonres = new JSONObject();
											jsonres.put("status", "0");
											params.put(PARAMS_ERR_MSG, jsonres.toString());
											res.put(PARAMS_PARAMS, params);
										}
										Message msg = Message.obtain();
										msg.what = 1;
										msg.obj = res;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			} else if (FUNC_OPEN_PAY_VIEW.equalsIgnoreCase(jsonobj
					.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				// The pay view needs dialogs, so the request goes to the GET_BANKCARD case.
				msg2.what = GET_BANKCARD;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_START_ORDER_PAYMENT.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))
					|| FUNC_START_ORDER_REFUND.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				startOrderSheet(jsonobj, res);
			} else if (FUNC_GET_WLAN_MAC.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = new JSONObject();
				JSONObject jsonres = new JSONObject();
				jsonres.put("status", "1");
				// The MAC string comes from DeviceHelper and is sent with status 1 whatever it
				// returns.
				jsonres.put("wlanmac", DeviceHelper.getWifiMacAddress(mContext));
				params.put(PARAMS_ERR_MSG, jsonres.toString());
				res.put(PARAMS_PARAMS, params);

				Message msg2 = Message.obtain();
				msg2.what = 1;
				msg2.obj = res;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GET_HYTOKEN.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				JSONObject params = jsonobj.getJSONObject("params");
				// Like PayDealer, the token dealer is named by a class name string, answers from
				// its listener and is cleared afterwards.
				GetTokenDealer getTokenDealer = GetTokenDealer.getInstance("com.ralreno.core.util.js.cmcc.SXGetHYToken");
				getTokenDealer.setContext(mContext);
				getTokenDealer.setResultListener(new ResultListener() {
					@Override
					public void deal(String result) {
						JSONObject params = new JSONObject();
						try {
							params.put(PARAMS_ERR_MSG, result);
							res.put(PARAMS_PARAMS, params);
						} catch (JSONException e1) {
							Log.e(AppConfig.LOG_TAG, e1.getMessage(), e1);
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = res;
						mHandler.sendMessage(msg);
						GetTokenDealer.clear();
					}
				});

				getTokenDealer.deal(params);
			} else if (FUNC_OPENAPP.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				msg2.what = OPENAPP;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_CLOSE_APP.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				Message msg2 = Message.obtain();
				// closeApp is handled by EXIT_APP_UPDATE, which calls exitApp on the top activity
				// and sends no reply.
				msg2.what = EXIT_APP_UPDATE;
				msg2.obj = jsonobj;
				mHandler.sendMessage(msg2);
			} else if (FUNC_GETSCREENSHOTINFO.equalsIgnoreCase(jsonobj.getString(PARAMS_FUNC))) {
				// Reads the screenshot path and page URL saved under GETSSCREENNAME. A saved image
				// is decoded and re-encoded as PNG Base64. system, SDK version, manufacturer, url
				// and local IP are added in both cases.
				SharedPreferences sp = MyApplication.getApplicationInstance().getSharedPreferences(GETSSCREENNAME, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				String path = sp.getString("imagePath", "");
				String url = sp.getString("loadPath", "");
				JSONObject params = new JSONObject();
				JSONObject js = new JSONObject();
				if (TextUtils.isEmpty(path)) {
					js.put("status", "0");
					js.put("image", path);
				} else {
					js.put("status", "1");
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] bytes = baos.toByteArray();
					String bitmapStr = new String(Base64.encode(bytes, Base64.NO_WRAP));

					js.put("image", bitmapStr);
				}
				js.put("system", "android");
				js.put("version", Build.VERSION.SDK_INT + "");
				js.put("device", DeviceHelper.getManufacturer());
				js.put("url", url);
				js.put("IP", DeviceHelper.getLocalIpAddress());
				params.put(PARAMS_ERR_MSG, js.toString());
				res.put(PARAMS_PARAMS, params);
				// The preferences are emptied after every read, so a second call answers status 0
				// until a new screenshot is saved.
				editor.clear();
				editor.commit();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = res;
				mHandler.sendMessage(msg);
			} else {
				// Fallback for names without a branch. The factory picks a handler from the
				// request, which is initialised with myWebView, the request and res, and deal runs
				// only if auth passes. When auth fails, nothing here sends a reply.
				BaseJSHandler jsHandler = JSHandlerFactory.create(jsonobj);
				if (jsHandler != null) {
					jsHandler.init(myWebView, jsonobj, res);
					if (jsHandler.auth()) {
						jsHandler.deal();
					}
				} else {
					// No handler means the func is not supported: status 0 with desc "not
					// support".
					JSONObject jsonres = new JSONObject();
					jsonres.put("status", "0");
					jsonres.put("desc", "not support");
					JSONObject params = new JSONObject();
					params.put(PARAMS_ERR_MSG, jsonres.toString());
					res.put(PARAMS_PARAMS, params);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = res;
					mHandler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public Boolean getHideShareTitle() {
		return hidesharetitle;
	}

	public String getHomePage() {
		return mHomePage;
	}

	public CustomWebTitleView getmCustomWebTitleView() {
		return mCustomWebTitleView;
	}

	public TitleView getmTitleView() {
		return mTitleView;
	}

	/**
	 * Second entry point from JavaScript. It opens the image viewer for one path, passed as the
	 * webImage extra, and sends no reply to the page.
	 */
	@JavascriptInterface
	public void openImage(String imagePath) {
		System.out.println(imagePath);
		Intent intent = new Intent();

		intent.putExtra("webImage", imagePath);
		intent.setClass(mContext, Fc_ImageBatchShowActivity.class);
		mContext.startActivity(intent);
		System.out.println(imagePath);
	}

	public void setHomePage(String mHomePage) {
		this.mHomePage = mHomePage;
	}

	public void setMyWebView(MyWebView myWebView) {
		this.myWebView = myWebView;
	}

	public void setmCustomWebTitleView(CustomWebTitleView mCustomWebTitleView) {
		this.mCustomWebTitleView = mCustomWebTitleView;
	}

	public void setmTitleView(TitleView mTitleView) {
		this.mTitleView = mTitleView;
	}

	/**
	 * Callback for calendar, pay and token results. Every implementation in this class uses the
	 * string as the whole err_msg.
	 */
	public interface ResultListener {
		public void deal(String result);
	}

	/**
	 * Runs every reply and UI command on mHandler's looper. Each message gets a fresh resData2 and
	 * param2. req2 is msg.obj: the finished reply for LOAD_URL, the original request for the
	 * page-command codes, and null for the progress codes, which do not read it.
	 */
	public class UIHandler extends Handler {
		/**
		 * Private, so only JSApi's mHandler field creates one.
		 */
		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			JSONObject resData2 = new JSONObject();
			JSONObject param2 = new JSONObject();
			JSONObject req2 = (JSONObject) msg.obj;
			switch (msg.what) {
				case LOAD_URL:
					JSONObject res2 = (JSONObject) msg.obj;
					Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + res2);
					// The reply's JSON text is placed straight into a javascript: URL as the
					// argument of the page's bridge function.
					mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + res2.toString() + ");");
					break;
				case SHARE:
					try {
						JSONObject params = null;
						// Share needs title, desc, link, img_url and source. A missing one goes to
						// the catch, which answers status 0, so the page hears back either way.
						params = req2.getJSONObject("params");
						String status = "1";
						if (null != params) {
							String title = params.getString("title");
							String desc = params.getString("desc");
							String link = params.getString("link");
							String imgurl = params.getString("img_url");
							String source = params.getString("source");
							shareWithPopWindow(title, desc, source, link, imgurl);
						} else
							status = "0";
						dealRes(resData2, param2, req2, status);
					} catch (Throwable e) {
						Log.e(e);
						try {
							dealRes(resData2, param2, req2, "0");
						} catch (JSONException e2) {
							Log.e(e2);
						}
					}
					Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
					mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					break;
				case SHOW_TITLE:
					try {
						// Title must be present, or the JSONException stops this case before it
						// replies, even though only visibility changes.
						JSONObject params = req2.getJSONObject("params");
						String title = params.getString("Title");
						if (null != mTitleView) {
							mTitleView.showTitle();
						}
						if (null != mCustomWebTitleView) {
							mCustomWebTitleView.showTitle();
						}

						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);

						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case HIDE_TITLE:
					try {
						JSONObject params = req2.getJSONObject("params");
						String title = params.getString("Title");
						// keepStatusBar equal to "1" is passed as true to both title views; any
						// other or missing value passes false. The reply also carries the status
						// bar height.
						String keepStatusBar = "";
						if (params.has("keepStatusBar")) {
							keepStatusBar = params.getString("keepStatusBar");
						}
						if (null != mTitleView) {
							mTitleView.hideTitle(keepStatusBar.equals("1"));
						}
						if (null != mCustomWebTitleView) {
							mCustomWebTitleView.hideTitle(keepStatusBar.equals("1"));
						}
						dealResstartActivity(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);

						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case BROESERHELP:
					try {
						JSONObject params = req2.getJSONObject("params");
						// help_url is stored even when empty; only a non-empty value adds the help
						// icon.
						helpUrl = params.getString("help_url");
						if (!TextUtils.isEmpty(helpUrl)) {
							if (null != mTitleView) {
								mTitleView.setRight2Img(R.drawable.helpw);
							}
							if (null != mCustomWebTitleView) {
								mCustomWebTitleView.setCenterViewOfRightLL(R.drawable.helpw);
							}
						}
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case EXIT_APP_UPDATE:
					// exitApp gets the activity stack's top activity with the flags false and
					// true.
					AppLifecycleManager.exitApp(MyApplication.getApplicationInstance().activityStack.getTopActivity(), false,
							true);

					break;
				case HIDE_SHARE_TITLE:
					hidesharetitle = true;
					if (null != mTitleView) {
						mTitleView.setRightImgVisible(false);
					}
					if (null != mCustomWebTitleView && !rightAlwaysShown) {
						mCustomWebTitleView.setRightViewOfRightLLVisible(false);
					}
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						// evaluateJavascript exists from KITKAT on; older versions fall back to
						// loadUrl. The other cases always use loadUrl.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
						} else {
							mWebView.evaluateJavascript("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");", null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case SHOW_SHARE_TITLE:
					hidesharetitle = false;
					if (null != mTitleView) {
						mTitleView.setRightImgVisible(true);
					}
					if (null != mCustomWebTitleView && !rightAlwaysShown) {
						mCustomWebTitleView.setRightViewOfRightLLVisible(true);
					}
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// Only a menus array with exactly one entry sets mHomePage, so any other count
				// keeps the earlier value. The icon then follows mHomePage: back-home when it is
				// set, scan when it is empty.
				case SET_HOME_PAGE:
					try {
						JSONObject params = req2.getJSONObject("params");
						if (null != params) {
							JSONArray menu_array = params.getJSONArray("menus");
							if (menu_array.length() == 1) {
								JSONObject json = menu_array.getJSONObject(0);
								mHomePage = json.getString("url");
							}
						}

						if (null != mTitleView) {
							if (!TextUtils.isEmpty(mHomePage))
								mTitleView.setRightImg(R.drawable.btn_back_home);
							else
								mTitleView.setRightImg(R.drawable.ic_scan);
						}

						if (null != mCustomWebTitleView) {
							if (!TextUtils.isEmpty(mHomePage))
								mCustomWebTitleView.setRightViewOfRightLL(R.drawable.btn_back_home);
							else
								mCustomWebTitleView.setRightViewOfRightLL(R.drawable.ic_scan);
						}
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_REG_PAGE:
					// The login screen opens from the application context with NEW_TASK. A
					// WebViewActivity host adds its last finished URL as currUrl.
					Intent it = AppLifecycleManager.loginIntent(MyApplication.getApplicationInstance());
					if (mContext instanceof WebViewActivity) {
						it.putExtra("currUrl", mWebView.lastFinishedUrl);
					}
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getApplicationInstance().startActivity(it);

					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_MESSAGE_PAGE:
					Intent msIt2 = new Intent(MyApplication.getApplicationInstance(),
							IMListFragmentActivity.class);
					msIt2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					msIt2.putExtra("needBack", true);
					MyApplication.getApplicationInstance().startActivity(msIt2);
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_LOGOUT_MENU:
					// topActivity is refreshed from the stack before each menu so the dialogs
					// attach to the current screen.
					topActivity = MyApplication.getApplicationInstance().activityStack.getTopActivity();
					initAndShowDialog();
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_CUSTOM_MENU:
					topActivity = MyApplication.getApplicationInstance().activityStack.getTopActivity();
					initAndShowCustomDialog();
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_CUSTOM_CQYIQI_MENU:
					topActivity = MyApplication.getApplicationInstance().activityStack.getTopActivity();
					initAndShowCustomCqyiqiDialog();
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case START_NEW_WEBVIEW:
					try {
						JSONObject params = req2.getJSONObject("params");
						// A missing, null or empty url only shows a toast, and the page still gets
						// status 1 with the status bar height.
						if (!params.has("url") || params.isNull("url") || TextUtils.isEmpty(params.getString("url"))) {
							Toast.makeText(mContext, "url is empty", Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							if (params.has("hideTitle") && !TextUtils.isEmpty(params.getString("hideTitle"))) {
								intent.putExtra("hideTitle", params.getString("hideTitle"));
							}
							if (params.has("keepStatusBar")) {
								intent.putExtra("keepStatusBar", params.getString("keepStatusBar"));
							}
							intent.putExtra("url", params.getString("url"));
							mContext.startActivity(intent);
							// clear this WebView's history once the new page has been opened
							mWebView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mWebView.clearHistory();
								}
							}, 1000);
						}
						dealResstartActivity(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" +
								resData2.toString() + ");");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_SETTING_PAGE:
					Log.d("SHOW_SETTING_PAGE", "get in");
					Intent msIt3 = new Intent(MyApplication.getApplicationInstance(),
							SettingActivity.class);
					msIt3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					msIt3.putExtra("needBack", true);
					MyApplication.getApplicationInstance().startActivity(msIt3);
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case SHOW_CHANGEGESTURE_PAGE: {
					Intent lockIt = new Intent(MyApplication.getApplicationInstance(), LockPatternActivity.class);
					lockIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A stored pattern opens the lock screen with isChange true; without one, the
					// extra is left out.
					if (!TextUtils.isEmpty(new LockPatternStore(MyApplication.getApplicationInstance()).getPattern())) {
						lockIt.putExtra("isChange", true);
					}
					MyApplication.getApplicationInstance().startActivity(lockIt);
					try {
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				case SHOW_NEW_WEEX_VIEW:
					try {
						JSONObject params = req2.getJSONObject("params");
						if (params.has("url") && !params.isNull("url") && !TextUtils.isEmpty(params.getString("url"))) {
							String path = params.getString("url");
							// The Weex activity class is looked up by name, so a build without it
							// throws ClassNotFoundException, which the catch prints, and no reply
							// is sent.
							Intent intent = new Intent(mContext, Class.forName("com.ralreno.oncon.weex.WeexViewActivity"));
							intent.putExtra("path", path);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "url is empty", Toast.LENGTH_SHORT).show();
						}
						dealRes(resData2, param2, req2, "1");
						Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
						mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_PROGRESS_DIALOG:
					showProgressDialog(R.string.wait, true);
					break;
				case HIDE_PROGRESS_DIALOG:
					hideProgressDialog();
					break;
				case OPENAPP:
					try {
						JSONObject params = req2.getJSONObject("params");
						if (params.has("url") && !params.isNull("url") && !TextUtils.isEmpty(params.getString("url"))) {
							String url = params.getString("url");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							// The intent is started in both branches; isInstall only decides
							// whether a failing start is caught here. A caught failure shows a
							// toast, logs and answers status 0.
							if (isInstall(intent)) {
								mContext.startActivity(intent);
								dealRes(resData2, param2, req2, "1");
								Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
								mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
							} else {
								try {
									mContext.startActivity(intent);
									dealRes(resData2, param2, req2, "1");
									Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
									mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
								} catch (Throwable e) {
									Toast.makeText(mContext, "没有对应的应用", Toast.LENGTH_SHORT).show();
									Log.e(e);
									dealRes(resData2, param2, req2, "0");
									Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
									mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
								}
							}
						} else {
							Toast.makeText(mContext, "url is empty", Toast.LENGTH_SHORT).show();
							dealRes(resData2, param2, req2, "0");
							Log.d(AppConfig.LOG_TAG, "JSApi.deal.res:" + resData2);
							mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + resData2.toString() + ");");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case CHANGE_ACCOUNT:
					try {
						// Change account shows progress and clears the web cache on this thread,
						// then a new thread tears down login state, auto-login, the IM session,
						// caches, services and both stored accounts. The finally block hides
						// progress and opens the login screen whether or not the teardown threw.
						AppLifecycleManager.showProgressDialog3(topActivity, R.string.exiting);
						CacheCleaner.clear();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									AppLifecycleManager.clearLoginState();
									MyApplication.getApplicationInstance().settingsStore.setAutoLogin("0");
									AppLifecycleManager.clearImSession(true, true);
									AppLifecycleManager.clearSessionData();
									AppLifecycleManager.clearUserCache();
									AppLifecycleManager.stopBackgroundServices();
									AppLifecycleManager.stopMyServiceIfIdle(MyApplication.getApplicationInstance());
									AccountData.getInstance().clearCurrAcc();
									AccountData.getInstance().clearLastAcc();
									ImManager.clearInstance();

									AppConfig.sessionId = "";

									if (ImDataManager.isInstanceCreated()) {
										ImDataManager.getInstance().destroy();
									}

									if (topActivity instanceof BaseActivity) {
										((BaseActivity) topActivity).removeWeiboAuthors();
									} else if (topActivity instanceof FragmentBaseActivity) {
										((FragmentBaseActivity) topActivity).removeWeiboAuthors();
									}
									MyApplication.getApplicationInstance().settingsStore
											.setLoggedIn(false);
								} catch (Exception e) {
									Log.e(e);
								} finally {
									if (topActivity instanceof BaseActivity) {
										((BaseActivity) topActivity).hideProgressDialog();
									} else if (topActivity instanceof FragmentBaseActivity) {
										((FragmentBaseActivity) topActivity).hideProgressDialog();
									}
									Intent it = AppLifecycleManager.loginIntent(MyApplication.getApplicationInstance());
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MyApplication.getApplicationInstance().startActivity(it);
								}
							}
						}).start();
					} catch (Exception e) {
						Log.e(e);
					}
					break;
				case EXIT_APP:
					try {
						if (topActivity instanceof BaseActivity) {
							((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
						} else if (topActivity instanceof FragmentBaseActivity) {
							((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
						}
						CacheCleaner.clear();
						// Comes from the exit dialog's checkbox. 1 disconnects IM fully; when IM
						// stays connected, the service is stopped if idle instead.
						final boolean disconnectIM = msg.arg1 == 1;

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									AppLifecycleManager.clearLoginState();
									AppLifecycleManager.clearImSession(disconnectIM, true);
									AppLifecycleManager.clearSessionData();
									AppLifecycleManager.clearUserCache();
									AppLifecycleManager.stopBackgroundServices();
									AppLifecycleManager.clearExitData();
									AppLifecycleManager.resetAppState();

									AppConfig.sessionId = "";

									if (!disconnectIM) {
										AppLifecycleManager.stopMyServiceIfIdle(MyApplication.getApplicationInstance());
									}

									AccountData.getInstance().clearCurrAcc();
								} catch (Exception e) {
									Log.e(e);
								} finally {
									if (topActivity instanceof BaseActivity) {
										((BaseActivity) topActivity).hideProgressDialog();
									} else if (topActivity instanceof FragmentBaseActivity) {
										((FragmentBaseActivity) topActivity).hideProgressDialog();
									}
									// The local broadcast with action "com.exit.app" is sent in
									// finally, so it goes out even when the teardown threw.
									Intent i = new Intent();
									i.setAction("com.exit.app");
									AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), i);
								}
							}
						}).start();
					} catch (Exception e) {
						Log.e(e);
					}
					break;
				case CHANGE_AND_EXIT_ACCOUNT:
					try {
						// Same teardown as CHANGE_ACCOUNT, but progress uses topActivity's own
						// dialog and the flow ends with the com.exit.app broadcast instead of the
						// login screen.
						if (topActivity instanceof BaseActivity) {
							((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
						} else if (topActivity instanceof FragmentBaseActivity) {
							((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
						}
						CacheCleaner.clear();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									AppLifecycleManager.clearLoginState();
									MyApplication.getApplicationInstance().settingsStore.setAutoLogin("0");
									AppLifecycleManager.clearImSession(true, true);
									AppLifecycleManager.clearSessionData();
									AppLifecycleManager.clearUserCache();
									AppLifecycleManager.stopBackgroundServices();
									AppLifecycleManager.stopMyServiceIfIdle(MyApplication.getApplicationInstance());
									AccountData.getInstance().clearCurrAcc();
									AccountData.getInstance().clearLastAcc();
									ImManager.clearInstance();


									AppConfig.sessionId = "";

									if (ImDataManager.isInstanceCreated()) {
										ImDataManager.getInstance().destroy();
									}

									if (topActivity instanceof BaseActivity) {
										((BaseActivity) topActivity).removeWeiboAuthors();
									} else if (topActivity instanceof FragmentBaseActivity) {
										((FragmentBaseActivity) topActivity).removeWeiboAuthors();
									}
									MyApplication.getApplicationInstance().settingsStore
											.setLoggedIn(false);

								} catch (Exception e) {
									Log.e(e);
								} finally {
									if (topActivity instanceof BaseActivity) {
										((BaseActivity) topActivity).hideProgressDialog();
									} else if (topActivity instanceof FragmentBaseActivity) {
										((FragmentBaseActivity) topActivity).hideProgressDialog();
									}
									Intent i = new Intent();
									i.setAction("com.exit.app");
									AppLifecycleManager.sendLocalBroadcast(MyApplication.getApplicationInstance(), i);

								}
							}
						}).start();
					} catch (Exception e) {
						Log.e(e);
					}

					break;

				case GET_BANKCARD:

					try {
						Activity ac = (Activity) mContext;
						JSONObject params = req2.getJSONObject("params");
						// All pay fields are optional. Missing ones become empty strings, except
						// payType, which defaults to "1".
						final String payAmount = params.has("payAmount") ? params.getString("payAmount") : "";
						final String payInfo = params.has("payInfo") ? params.getString("payInfo") : "";
						final String payeeName = params.has("payeeName") ? params.getString("payeeName") : "";
						final String payeeID = params.has("payeeID") ? params.getString("payeeID") : "";
						final String opType = params.has("opType") ? params.getString("opType") : "";
						final String payType = params.has("payType") ? params.getString("payType") : "1";
						final String webAppId = params.has("appId") ? params.getString("appId") : "";
						final String appParams = params.has("appParam") ? params.getString("appParam") : "";

						// opType "0" first queries bank cards on a new thread behind a progress
						// dialog. Any other opType opens the pay dialog at once with no card list.
						if ("0".equals(opType)) {//查询
							mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

							new Thread() {
								@Override
								public void run() {
									PaymentApiClient paymentClient = new PaymentApiClient(mContext);
									// A successful query with at least one card shows the dialog
									// with that list; an empty list or a failed query answers
									// status 0.
									final ApiResult rs = paymentClient.queryBankCards(opType, payType);
									if (rs.isSuccess()) {
										ac.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);

													ArrayList infos = (ArrayList) rs.getData();
													if (null != infos && infos.size() > 0) {
														PaymentDialog db = new PaymentDialog(mContext, new PaymentDialog.PayCallback() {
															@Override
															public void onFinishPayCallBack(CallbackData callData) {
																try {
																	String status = callData.getString("status");
																	if (callData.getJSONObject("resData") != null) {
																		String sResult = callData.getJSONObject("resData").toString();
																		JSONObject jsonres = new JSONObject(sResult);
																		dealResBank(resData2, param2, req2, status, jsonres, webAppId, appParams, null);
																		Message resultMsg = Message.obtain();
																		resultMsg.what = 1;
																		resultMsg.obj = resData2;
																		mHandler.sendMessage(resultMsg);
																	} else {
																		dealResBank(resData2, param2, req2, status, null, webAppId, appParams, null);
																		Message resultMsg = Message.obtain();
																		resultMsg.what = 1;
																		resultMsg.obj = resData2;
																		mHandler.sendMessage(resultMsg);
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
														db.setPayInfo(
																payAmount,
																payInfo,
																payeeName,
																payeeID,
																opType,
																payType,
																rs.getData(),
																webAppId,
																appParams
														);
														if (!db.isShowing())
															db.showAtLocation((View) ac.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
													} else {
														dealResBank(resData2, param2, req2, "0", null, webAppId, appParams, null);
														Message resultMsg = Message.obtain();
														resultMsg.what = 1;
														resultMsg.obj = resData2;
														mHandler.sendMessage(resultMsg);
													}
												} catch (Throwable e1) {
													e1.printStackTrace();
												}
											}
										});
									} else {
										ac.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);

													dealResBank(resData2, param2, req2, "0", null, webAppId, appParams, null);
													Message resultMsg = Message.obtain();
													resultMsg.what = 1;
													resultMsg.obj = resData2;
													mHandler.sendMessage(resultMsg);
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										});
									}

								}
							}.start();
						} else {
							PaymentDialog db = new PaymentDialog(mContext, new PaymentDialog.PayCallback() {
								@Override
								public void onFinishPayCallBack(CallbackData callData) {
									try {
										String status = callData.getString("status");
										if (callData.getJSONObject("resData") != null) {

											String sResult = callData.getJSONObject("resData").toString();
											JSONObject jsonres = new JSONObject(sResult);
											dealResBank(resData2, param2, req2, status, jsonres, webAppId, appParams, null);
											Message resultMsg = Message.obtain();
											resultMsg.what = 1;
											resultMsg.obj = resData2;
											mHandler.sendMessage(resultMsg);
										} else {
											dealResBank(resData2, param2, req2, status, null, webAppId, appParams, null);
											Message resultMsg = Message.obtain();
											resultMsg.what = 1;
											resultMsg.obj = resData2;
											mHandler.sendMessage(resultMsg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							db.setPayInfo(payAmount, payInfo, payeeName, payeeID, opType, payType, null, webAppId, appParams);
							if (!db.isShowing())
								db.showAtLocation((View) ac.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case GETVIDEOSCREENSHOTS:
					try {
						JSONObject params = req2.getJSONObject("params");
						String source = params.getString("source");
						GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
							@Override
							public void getVideo(final String videoUrl) {
								// The video is chosen through getVideoLocal with the marker
								// "getVideoScreenshots"; frame grabbing then runs on a new thread
								// behind a progress dialog.
								mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
								new Thread() {
									@Override
									public void run() {
										// Frames are taken at 1 and 3 seconds. An empty path only
										// hides the dialog.
										if (!TextUtils.equals("", videoUrl)) {
											JSONArray jsonArray = new JSONArray();
											jsonArray.put(getVideoSnap(videoUrl, 1));
											jsonArray.put(getVideoSnap(videoUrl, 3));
											try {
												mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
												// screenshots lands in param2 and again inside the
												// err_msg JSON that dealResBank writes into the same
												// param2.
												param2.put("screenshots", jsonArray);
												dealResBank(resData2, param2, req2, "1", null, "", "", jsonArray);
												Message resultMsg = Message.obtain();
												resultMsg.what = 1;
												resultMsg.obj = resData2;
												mHandler.sendMessage(resultMsg);
											} catch (Throwable e) {
												try {
													mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
													dealRes(resData2, param2, req2, "0");
													Message resultMsg = Message.obtain();
													resultMsg.what = 1;
													resultMsg.obj = resData2;
													mHandler.sendMessage(resultMsg);
												} catch (JSONException e2) {
													e2.printStackTrace();
												}
												e.printStackTrace();
											}
										} else {
											mHandler.sendEmptyMessage(HIDE_PROGRESS_DIALOG);
										}
										GetVideo.clear();
									}

								}.start();

							}
						}).getVideoLocal(source, "getVideoScreenshots");
					} catch (Throwable e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
			}
			// super.handleMessage runs after every case, including those that matched no code.
			super.handleMessage(msg);
		}
	}
}
