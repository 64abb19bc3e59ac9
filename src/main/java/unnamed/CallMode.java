/*
 * Starts calls and conference joins from a screen. Entry points ask for camera and microphone
 * permission, then check live state, network, the call core and SIP registration before they show
 * a choice popup or dispatch a call. Calls and joins first run CallQueryTask to ask the server
 * whether the user already has a call going; if one is reported for another number, CallStartTask
 * closes it on confirmation. startCallInternal then either places a direct call through
 * CallManager or, for conferences, queries the live mode and joins the room. Popups and dialogs
 * are posted to the UI thread of the Activity held in context.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.api.core.sip.http.HttpProgressDialog;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.ContactManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.linphone.core.RegistrationState;

public abstract class CallMode extends BaseController {

    /**
     * Class-wide monitor for the lazy getters below; because it is static, every controller
     * instance locks on the same object.
     */
    public static final Object lock = new Object();
    /** 记录拨打状态：保证同一时间只处理一个拨打 **/
    public static AtomicBoolean callBusy = new AtomicBoolean(false);
    /**
     * Replaced by each show method before it posts; the posted runnable reads it through
     * getPopupWindow when it runs, so if two popups are built before the UI thread catches up, the
     * later one is the one shown.
     */
    public ActionPopup popupWindow;
    public NotificationManager notificationManager;
    /**
     * Cached builders, created on first use and reused; because the same builder is shown again, a
     * button set on it stays unless it is reset.
     */
    public AlertDialog.Builder dialog2g;
    public AlertDialog.Builder dialogNoWifi;
    public MenuDialog menuDialog;
    public Context context;
    /**
     * Static accessors that inner classes and other types use to reach the current popup and the
     * process-wide busy flag.
     */
    public static ActionPopup getPopupWindow(CallMode controller) {
        return controller.popupWindow;
    }
    public static AtomicBoolean getCallBusy() {
        return callBusy;
    }


    /**
     * Context must be an Activity for the popup methods and a BaseActivity for promptGsmDial,
     * since both cast it without checking.
     */
    public CallMode(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Checked again inside the lock so a thread that waited on it does not build a second builder;
     * the cancel button only cancels the dialog.
     */
    private AlertDialog.Builder getDialog2g() {
        if (null == dialog2g) {
            synchronized (lock) {
                if (null == dialog2g) {
                    dialog2g = new AlertDialog.Builder(context)
                        .setMessage(R.string.sip_local_net_2g_memo).setNegativeButton(R.string.cancel, // NOSONAR
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            }
        }
        return dialog2g;
    }

    /**
     * Same lazy pattern as getDialog2g, for the no-Wi-Fi notice.
     */
    private AlertDialog.Builder getDialogNoWifi() {
        if (null == dialogNoWifi) {
            synchronized (lock) {
                if (null == dialogNoWifi) {
                    dialogNoWifi = new AlertDialog.Builder(context)
                        .setMessage(R.string.nonewifi).setNegativeButton(R.string.dialog_cancel, // NOSONAR
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            }
        }
        return dialogNoWifi;
    }

    /**
     * Looks up the system notification service once, under the shared lock, and keeps it for
     * cancelNotification and showCallNotification.
     */
    private NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            synchronized (lock) {
                if (null == notificationManager) {
                    notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return notificationManager;
    }

    /**
     * Shows a popup titled as not ready, with a GSM call button only when addGsmPopupOption allows
     * it; the show runs on the UI thread, anchored to the title's left view at the bottom centre.
     */
    public void showNotReadyPopup(String number, Boolean forceSip) {
        popupWindow = new ActionPopup((Activity) context);
        popupWindow.setTitle(R.string.managernotready);
        addGsmPopupOption(popupWindow, number, forceSip);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while showing is printed and the popup simply does not appear;
                    // the caller is not told.
                    getPopupWindow(CallMode.this).showAtLocation(
                        (View) ((Activity) context).findViewById(R.id.common_title_TV_left),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as showNotReadyPopup, but titled for no network.
     */
    public void showNoNetworkPopup(String number, Boolean forceSip) {
        popupWindow = new ActionPopup((Activity) context);
        popupWindow.setTitle(R.string.nonetwork);
        addGsmPopupOption(popupWindow, number, forceSip);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPopupWindow(CallMode.this).showAtLocation(
                        (View) ((Activity) context).findViewById(R.id.common_title_TV_left),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showToast(int id) {
        Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the conference password on a worker thread while a wait dialog is up, then on the
     * UI thread either offers a phone dial-in or toasts a failure; context must be a BaseActivity.
     */
    public void promptGsmDial(final String number) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new Thread() {
            @Override
            public void run() {
                final ConfData imroom = new ConfData();
                imroom.confNo = number;
                // Network call that has to stay off the main thread; it fills imroom.confPass for
                // the check below.
                final ApiResult rs = new VideoConfApi(context).getConfPass(imroom);
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs status "0" and a non-empty password; any other status, or
                        // "0" with no password, hides the wait dialog and toasts the failure.
                        if ("0".equals(rs.getStatus()) && !TextUtils.isEmpty(imroom.confPass)) {
                            ((BaseActivity) context).hideProgressDialog();
                            new AlertDialog.Builder(context).setTitle(R.string.memo)
                                .setMessage(context.getResources().getString(R.string.in_gsm_memo,
                                    imroom.confPass + "#"))
                                .setPositiveButton(R.string.app_conf_gsm_in_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String dialStr = "01055550100" + Uri.encode(",")
                                                + Uri.encode(",") + imroom.confPass + Uri.encode("#");
                                            // Dials the fixed number, a comma and the password
                                            // ended by '#', so password 1234 gives a string ending
                                            // ",1234#". In tel: strings the comma is a pause, so
                                            // the password digits go out after the line connects.
                                            // ACTION_DIAL only fills in the dialer; the user still
                                            // places the call.
                                            String dialNum =
                                                "01055550100," + imroom.confPass + "#";
                                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse("tel:" + Uri.encode(dialNum)));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                .show();
                        } else {
                            ((BaseActivity) context).hideProgressDialog();
                            ((BaseActivity) context).toastToMessage(R.string.fail);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns true when the number is a device contact, when no member is found for it, or when
     * the member's visible field is "0". Only a found member with another visible value gives
     * false. The GSM button helpers use this result.
     */
    public boolean isContactOrHidden(String number) {
        if (ContactManager.instance(MyApplication.getApplicationInstance()).isExistsInContact(number)) {
            return true;
        }
        MemberData member = FriendDataManager.findMember(number);
        return member == null || "0".equals(member.visible);
    }


    /**
     * Static bridge into the private startCallChecked; CallPermissionHandler and its listeners
     * call it once permissions are settled.
     */
    public static void startCallWithType(CallMode controller, String name, String number, CallType type,
                                         Boolean forceSip) {
        controller.startCallChecked(name, number, type, forceSip);
    }

    public void showNoWifiDialog(String number) {
        getDialogNoWifi().show();
    }

    /**
     * Static bridge that CallProgressDialog uses when the registration check answers anything but
     * "0".
     */
    public static void startNotRegisteredPopup(CallMode controller, String name, String number,
                                               Boolean forceSip) {
        controller.showNotRegisteredPopup(name, number, forceSip);
    }

    /**
     * Static bridge into routeCallByNetwork, called from the worker thread of
     * queryAndStartGroupCall.
     */
    public static void startGroupCall(CallMode controller, String mobileNo, ChatSession.ChatType numType,
                                      boolean liveType, ConfData conf) {
        controller.routeCallByNetwork(mobileNo, numType, liveType, conf);
    }

    /**
     * Removes the notification that showCallNotification posted under the same id.
     */
    public void cancelNotification(int sip) {
        getNotificationManager().cancel(sip);
    }

    /**
     * Static bridge into startCallOrQuery, used when CallQueryTask or CallStartTask finishes;
     * liveType carries their isP2p flag.
     */
    public static void startCallInternal(CallMode controller, String number, boolean liveType, boolean isvideo,
                                         String attachment, String confid) {
        controller.startCallOrQuery(number, liveType, isvideo, attachment, confid);
    }

    /**
     * Builds a popup offering video chat, voice chat and, when allowed, a GSM call. Each chat
     * button goes through startCallAfterCheck with tipFlag true, so the registration check runs
     * before dispatch.
     */
    public void showVideoVoiceChoice(final String name, final String number,
                                     final Boolean forceSip) {
        popupWindow = new ActionPopup((Activity) context);
        // 视频聊天
        popupWindow.addButton(R.string.video_chat, new View.OnClickListener() { // NOSONAR
            public void onClick(View v) {
                // VIDEO_P2P and SIP are attach values that dispatchCall switches on; they end in a
                // direct video or voice call.
                startCallAfterCheck(name, number, true, "VIDEO_P2P",
                    ChatSession.ChatType.P2P, forceSip);
                getPopupWindow(CallMode.this).dismiss();
            }
        }, false);
        // 语音聊天
        popupWindow.addButton(R.string.voice_chat, new View.OnClickListener() { // NOSONAR
            public void onClick(View v) {
                startCallAfterCheck(name, number, true, "SIP", ChatSession.ChatType.P2P,
                    forceSip);
                getPopupWindow(CallMode.this).dismiss();
            }
        }, false);
        addGsmPopupOption(popupWindow, number, forceSip);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPopupWindow(CallMode.this).showAtLocation(
                        (View) ((Activity) context).findViewById(R.id.common_title_TV_left),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no current call, shows a popup to join number as a video conference, plus a GSM dial-in
     * button when AppConfig.SUPPORT_GSM_CONF is set. With a current call the popup is built but
     * not shown, and the request is handed on directly as traced below.
     */
    public void showConfChoice(final String name, final String number, final String forward) {
        popupWindow = new ActionPopup((Activity) context);
        // 开启视频会议
        popupWindow.addButton(R.string.app_conf_in_video, new View.OnClickListener() { // NOSONAR
            public void onClick(View v) {
                startConfCall(number, true, forward);
                getPopupWindow(CallMode.this).dismiss();
            }
        }, false);
        if (AppConfig.SUPPORT_GSM_CONF) {
            // 语音会议
            popupWindow.addButton(R.string.in_gsm, new View.OnClickListener() { // NOSONAR
                public void onClick(View v) {
                    promptGsmDial(number);
                    getPopupWindow(CallMode.this).dismiss();
                }
            }, false);
        }
        // If the current call's remote username is a conference number containing number,
        // startCallByType with VIDEO reaches startConfCall with video off. Otherwise
        // CallQueryTask(number, video on, not P2P, "1") checks for a running call, and that "1"
        // later becomes the type passed to queryUserLiveMode.
        if (CallManager.getCore() != null && CallManager.getCore().getCurrentCall() != null) {
            String username = CallManager.getCore().getCurrentCall().getRemoteAddress().getUsername();
            if (ConfManager.isConfNumber(username) && username.indexOf(number) >= 0) {
                startCallByType(name, number, CallType.VIDEO, forward);
            } else {
                showProgressDialog(R.string.wait, true);
                new CallQueryTask(number, true, false, "1").execute();
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getPopupWindow(CallMode.this).showAtLocation(
                            (View) ((Activity) context).findViewById(R.id.common_title_TV_left),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void joinConference(CallMode controller, String mobileNo, boolean willTransmit, String type,
                                      String liveId) {
        controller.queryAndStartGroupCall(mobileNo, willTransmit, type, liveId);
    }


    /**
     * Shows the cached 2G dialog on the UI thread after it sets or clears the dialog's GSM button
     * for this number.
     */
    public void showNoNetDialog(final String number, final Boolean forceSip) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Must run before show: the builder is reused, and addGsmDialogOption clears the
                // neutral button when GSM is not allowed, so a button that dials an earlier number
                // does not remain.
                addGsmDialogOption(getDialog2g(), number, forceSip);
                getDialog2g().show();
            }
        });
    }

    public void dialGsm(Context context, String number) {
        DeviceHelper.dialPhone(context, number);
    }

    /**
     * Routes on attach. SIP and VIDEO_P2P run CallQueryTask as a P2P query for voice or video,
     * INTERCOM opens IMIntercomActivity with title as its type, and PSTN calls at once; any other
     * attach does nothing. Numbers not starting with "9" are normalized first.
     */
    public void dispatchCall(String name, String number, String title, String attach, ChatSession.ChatType mode, Boolean forceSip) {
        if (CallManager.getCore() == null) {
            showNotReadyPopup(number, forceSip);
            // When the core is missing, the not-ready popup shows and CallManager.getInstance() is
            // called; the requested call is not retried here.
            CallManager.getInstance();
            return;
        }
        try {
            if ("SIP".equals(attach)) {
                String mobileNo = number;
                if (!number.startsWith("9")) {
                    mobileNo = StringUtils2.normalizeNumber(number);
                }
                // The wait dialog stays up until CallQueryTask hides it.
                showWaitDialog(R.string.wait, true);
                new CallQueryTask(mobileNo, false, true, "").execute();
            } else if ("INTERCOM".equals(attach)) {
                Intent intercomIntent = new Intent(context, IMIntercomActivity.class);
                intercomIntent.putExtra("type", title);
                intercomIntent.putExtra("name", name);
                intercomIntent.putExtra("number", number);
                intercomIntent.putExtra("numType", mode.toString());
                context.startActivity(intercomIntent);
            } else if ("PSTN".equals(attach)) {
                String mobileNo = number;
                if (!number.startsWith("9")) {
                    mobileNo = StringUtils2.normalizeNumber(number);
                }
                try {
                    // startCall gets "9" plus mobileNo, so a normalized "123" becomes "9123"; a
                    // failure is only logged.
                    CallManager.getInstance().startCall("9" + mobileNo, false);
                } catch (Exception e) {
                    Log.e(e);
                }

            } else if ("VIDEO_P2P".equals(attach)) {
                String mobileNo = number;
                if (!number.startsWith("9")) {
                    mobileNo = StringUtils2.normalizeNumber(number);
                }
                showWaitDialog(R.string.wait, true);
                new CallQueryTask(mobileNo, true, true, "").execute();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void startCallChoose(String name, String number) {
        requestCallPermissions(name, number, CallType.CHOOSE, null);
    }

    /**
     * Asks for camera and microphone. On grant, CallPermissionHandler runs its extra checks and
     * then startCallChecked; on denial nothing happens.
     */
    private void requestCallPermissions(String name, String number, CallType type,
                                        Boolean forceSip) {
        DeviceHelper.requestPermissions(
            new CallPermissionHandler(this, name, number, type, forceSip),
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * Joins a group conference. A worker thread picks the dial prefix and asks the server for the
     * user's live mode; on success it hands the room to routeCallByNetwork. Failures show the
     * server message or a default text, and the finally block hides the wait dialog whatever the
     * outcome.
     */
    private void queryAndStartGroupCall(final String mobileNo, final boolean willTransmit, final String type,
                                        final String liveid) {
        // Type "2" needs a live id; without one the user gets both a toast and a message, and no
        // query is made.
        if (TextUtils.equals("2", type) && TextUtils.isEmpty(liveid)) {
            String queryFailed = context.getString(R.string.app_conf_user_live_mode_query_fail);
            toastMessage(R.string.app_conf_user_live_mode_query_lack_reservationid);
            showMessage(queryFailed);
            return;
        }
        showProgressDialog(R.string.wait, true);
        new Thread() {
            @Override
            public void run() {
                // When the call core is not yet up, waits two seconds once before going on; the
                // core is not checked again afterwards.
                if (CallManager.getCore() == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (Throwable throwable) {
                        Log.e(throwable);
                    }
                }

                try {
                    ImGroup imGroup = ImDataManager.getInstance().getGroupInfo(mobileNo);
                    String prefix;
                    // Uses prefix "2*" when the group is known and has the bound phone number as a
                    // member, otherwise "3*". For example, mobileNo "100" for a member gives
                    // "2*100".
                    if (imGroup != null && imGroup.hasMember(AccountData.getInstance().getBindphonenumber())) {
                        prefix = "2*";
                    } else {
                        prefix = "3*";
                    }
                    String confNumber = prefix + mobileNo;
                    ApiResult queryRs = new VideoConfApi(context).queryUserLiveMode(
                        mobileNo, willTransmit, type, liveid);
                    if (queryRs.isSuccess()) {
                        ConfData imroom = (ConfData) queryRs.getData();
                        boolean is2UserLiveMode = MyApplication.getApplicationInstance().mSettingsSp.isMicEnabled();
                        // A leader-mode room with the mic setting off is set to freeMode "2";
                        // otherwise freeMode stays as the server sent it.
                        if (imroom.isLeaderModeFlag() && !is2UserLiveMode) {
                            imroom.freeMode = "2";
                        }
                        startGroupCall(CallMode.this, confNumber, ChatSession.ChatType.GROUP, willTransmit, imroom);
                    } else {
                        String msg = queryRs.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.app_conf_user_live_mode_query_fail);
                        }
                        showMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    hideProgressDialog();
                }
            }
        }.start();
    }

    /**
     * Popup for a number that the registration check reports as not registered. One button opens
     * SMSInviteActivity with the number as "mobile", and a GSM button is added when allowed.
     */
    private void showNotRegisteredPopup(final String name, final String number, final Boolean forceSip) {
        popupWindow = new ActionPopup((Activity) context);
        popupWindow.setTitle(R.string.sip_not_reg_user_memo);
        popupWindow.addButton(R.string.free_invite_open_yixin, new View.OnClickListener() { // NOSONAR
            public void onClick(View v) {
                Intent intent = new Intent(context, SMSInviteActivity.class);
                intent.putExtra("mobile", number);
                context.startActivity(intent);
                getPopupWindow(CallMode.this).dismiss();
            }
        }, false);
        addGsmPopupOption(popupWindow, number, forceSip);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPopupWindow(CallMode.this).showAtLocation(
                        (View) ((Activity) context).findViewById(R.id.common_title_TV_left),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts FetchInfoTask only if callBusy was false, and sets the flag in the same atomic step;
     * a second call while one is pending returns silently. Only FetchInfoTask.onPostExecute clears
     * the flag, and because the flag is static this holds across all controllers.
     */
    public void joinConfByPass(String pass, String number, String liveid) {
        // 同一时间只查询一次
        if (callBusy.compareAndSet(false, true)) {
            showProgressDialog(R.string.wait, true);
            new FetchInfoTask(number, liveid).execute(new String[]{pass});
        }
    }

    private void showGroupCallMenu(final String mobileNo, boolean isVideo, final boolean willTransmit,
                                   final String type, final String liveid) {
        if (menuDialog == null) {
            menuDialog = new MenuDialog(context);
        }
        menuDialog.setOnConfirmListener(new MenuDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                joinConference(CallMode.this, mobileNo, willTransmit, type, liveid);
            }
        });
        menuDialog.show();
    }


    /**
     * Posts an ongoing notification under the given id that opens dynIntent when tapped;
     * cancelNotification with the same id removes it.
     */
    public void showCallNotification(String contentTitle, String contentText, int notification,
                                     Intent dynIntent) {
        NotificationCompat.Builder nBuilder = NotificationBuilders.createSipBuilder(context);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call with an equal intent updates
        // the extras of the existing PendingIntent instead of making a new one.
        PendingIntent dynPendingIntent = PendingIntent.getActivity(context, 0, dynIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        nBuilder.setSmallIcon(R.drawable.im_online).setTicker(contentText)
            .setWhen(System.currentTimeMillis()).setContentTitle(contentTitle)
            .setContentText(contentText).setContentIntent(dynPendingIntent);

        Notification n = nBuilder.build();
        // The ongoing flag keeps the user from swiping it away, so it stays until cancelled.
        n.flags |= Notification.FLAG_ONGOING_EVENT;

        getNotificationManager().notify(notification, n);
    }

    /**
     * Entry point for a fixed call type with no GSM override. Like startCallChoose and
     * startCallIfReady, it only asks for permissions and continues in CallPermissionHandler.
     */
    public void startCallOfType(String name, String number, CallType type) {
        requestCallPermissions(name, number, type, null);
    }


    /**
     * Uses the CHOOSE type with a caller-given forceSip: null lets isContactOrHidden decide the
     * GSM button, TRUE always adds it, FALSE never does.
     */
    public void startCallIfReady(String name, String number, Boolean forceSip) {
        requestCallPermissions(name, number, CallType.CHOOSE, forceSip);
    }

    /**
     * Checks in order: live streaming state, any network, call core present, a call already in
     * progress, then SIP registration. Only registration Ok with no current call starts a call
     * directly. A current call always shows the video/voice choice, whatever type was asked.
     */
    private void startCallChecked(String name, String number, CallType type, Boolean forceSip) {
        // With live support on, being connected to or watching a live stream blocks the call with
        // a toast.
        if (AppConfig.SUPPORT_LIVE) {
            if (LiveManager.getInstance().isLiveConnected()) {
                toastMessage(R.string.app_conf_liveing_cant_sip);
                return;
            }
            if (LiveManager.getInstance().isLiveActive()) {
                toastMessage(R.string.app_conf_view_live_cant_sip);
                return;
            }
        }
        try {
            if (!NetworkUtils2.isAnyNetworkConnected(MyApplication.getApplicationInstance())) {
                showNoNetworkPopup(number, forceSip);
                return;
            }
            if (CallManager.getCore() == null) {
                showToast(R.string.managernotready);
                // When the core is missing, shows a toast, then calls
                // AppLifecycleManager.clearTempData() and stops.
                AppLifecycleManager.clearTempData();
                return;
            }
            if (CallManager.getCore().getCurrentCall() != null) {
                showVideoVoiceChoice(name, number, forceSip);
                return;
            }
            RegistrationState registrationState = CallManager.getRegistrationState();
            // On Ok, CHOOSE shows the choice popup, VIDEO goes to VIDEO_P2P, and VOICE goes to
            // SIP.
            if (registrationState == RegistrationState.Ok) {
                if (CallType.CHOOSE == type) {
                    showVideoVoiceChoice(name, number, forceSip);
                } else if (CallType.VIDEO == type) {
                    startCallAfterCheck(name, number, true, "VIDEO_P2P",
                        ChatSession.ChatType.P2P, forceSip);
                } else {
                    startCallAfterCheck(name, number, true, "SIP", ChatSession.ChatType.P2P,
                        forceSip);
                }
                return;
            } else if (registrationState == RegistrationState.Progress) {
                showNotReadyPopup(number, forceSip);
                return;
            } else if (registrationState == RegistrationState.Failed) {
                showNotReadyPopup(number, forceSip);
                CallManager.getInstance().refreshRegisters();
                return;
            } else {
                showNotReadyPopup(number, forceSip);
                CallManager.getInstance().refreshRegisters();
                return;
            }
        } catch (Exception e) {
            // Any exception during the checks ends in the not-ready popup instead of propagating.
            Log.e(e);
            showNotReadyPopup(number, forceSip);
        }
    }

    /**
     * The network must be up and not 2G, and an empty number then does nothing. With tipFlag, a
     * CallProgressDialog runs the registration check before dispatchCall. Without it, dispatchCall
     * runs at once with title "details" and errors are logged.
     */
    public void startCallAfterCheck(final String name, final String number, final boolean tipFlag,
                                    final String attachment, final ChatSession.ChatType mode, final Boolean forceSip) {
        if (!NetworkUtils2.isAnyNetworkConnected(MyApplication.getApplicationInstance())) {
            showNoNetworkPopup(number, forceSip);
            return;
        } else if ("2G".equalsIgnoreCase(NetworkUtils2.getNetworkTypeName())) {// 检测网络状态：2G时，提示升级3G
            showNoNetDialog(number, forceSip);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            if (tipFlag) {
                ProgressDialog progressDialog =
                    new CallProgressDialog(context, name, number, attachment, mode, forceSip);
                progressDialog.setMessage(context.getString(R.string.dialog_progress));
                progressDialog.show();
            } else {
                try {
                    dispatchCall(name, number, "details", attachment, mode, forceSip);
                } catch (Exception e) {
                    Log.e("com.ralreno.rhtx", e.getMessage(), e);
                }
            }
        }
    }

    public void startConfOrCall(String name, String number, String forward) {
        startCallByType(name, number, CallType.CHOOSE, forward);
    }

    /**
     * CHOOSE shows the conference choice; any other type joins at once with video off, since
     * startConfCall is given false.
     */
    public void startCallByType(String name, String number, CallType type, String forward) {
        if (CallType.CHOOSE == type) {
            showConfChoice(name, number, forward);
        } else {
            startConfCall(number, false, forward);
        }
    }

    public void startConfCall(String roomid, boolean videoEnabled, String remoteNum) {
        startConfCallWithPermission(roomid, videoEnabled, remoteNum, "");
    }

    /**
     * Joins room roomid after camera and microphone permission, with live streaming checked first.
     * On grant, a current call that is this conference brings the conference screen forward, and
     * any other current call is refused with a toast. A conference already running is reopened;
     * otherwise mic and camera are checked before CallQueryTask starts the join.
     */
    public void startConfCallWithPermission(final String roomid, final boolean videoEnabled,
                                            final String remoteNum, final String liveid) {
        if (AppConfig.SUPPORT_LIVE) {
            if (LiveManager.getInstance().isLiveConnected()) {
                toastMessage(R.string.app_conf_liveing_cant_conf);
                return;
            }
            if (LiveManager.getInstance().isLiveActive()) {
                toastMessage(R.string.app_conf_view_live_cant_conf);
                return;
            }
        }
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                try {
                    // A missing core only triggers clearTempData; the flow goes on into the
                    // branches below.
                    if (CallManager.getCore() == null) {
                        AppLifecycleManager.clearTempData();
                    }
                } catch (Throwable throwable) {
                    Log.e(throwable);
                }

                // A call counts as this conference when its remote username is a conference number
                // containing roomid.
                if (CallManager.getCore() != null && CallManager.getCore().getCurrentCall() != null) {
                    String username = CallManager.getCore().getCurrentCall().getRemoteAddress().getUsername();
                    if (ConfManager.isConfNumber(username) && username.indexOf(roomid) >= 0) {
                        Intent confIntent = new Intent(
                            context.getString(R.string.action_conf));
                        // The action name comes from a string resource, and setPackage keeps the
                        // intent inside this app.
                        confIntent.setPackage(context.getPackageName());
                        confIntent.putExtra("ROOMID", roomid);
                        confIntent.putExtra("REMOTENUM", username);
                        confIntent.putExtra("WILLTRANSMIT", videoEnabled);
                        confIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confIntent);
                    } else {
                        toastMessage(R.string.im_video_conf_in_sip);
                    }
                } else if (ConfManager.isInConf()) {
                    // Passes the running conference's remoteNum rather than the remoteNum given to
                    // this method.
                    Intent videoConfIntent = new Intent(context.getString(R.string.action_conf));
                    videoConfIntent.setPackage(context.getPackageName());
                    videoConfIntent.putExtra("ROOMID", roomid);
                    videoConfIntent.putExtra("REMOTENUM", ConfManager.getCurrentConf().remoteNum);
                    videoConfIntent.putExtra("WILLTRANSMIT", videoEnabled);
                    videoConfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(videoConfIntent);
                } else {
                    // Mic and camera are checked for availability only when they are enabled in
                    // settings; a busy device stops the join with a toast.
                    if (MyApplication.getApplicationInstance().mSettingsSp.isMicEnabled()
                        && !DeviceHelper.isMicAvailable()) {
                        toastMessage(R.string.im_mic_inuse);
                        return;
                    }
                    if (MyApplication.getApplicationInstance().mSettingsSp.isCameraEnabled()
                        && !DeviceHelper.isCameraAvailable()) {
                        toastMessage(R.string.app_conf_camera_in_use);
                        return;
                    }
                    showProgressDialog(R.string.wait, true);
                    // Not P2P, so when the query succeeds the room goes to queryAndStartGroupCall
                    // with remoteNum as its type, together with liveid.
                    new CallQueryTask(roomid, videoEnabled, false, remoteNum, liveid).execute();
                }
            }

            // Denied permissions end the flow with no message.
            @Override
            public void onDenied(String[] deniedPermissions) {

            }
        };
        DeviceHelper.requestPermissions(callback, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO);
    }


    /**
     * Called from queryAndStartGroupCall's worker thread. With no network or on 2G it shows the
     * matching notice with a null forceSip, so the GSM button depends on isContactOrHidden;
     * otherwise it joins through ConfManager.
     */
    private void routeCallByNetwork(String mobileNo, ChatSession.ChatType numType, boolean liveType, ConfData conf) {
        // 检测网络是否可用
        if (!NetworkUtils2.isAnyNetworkConnected(MyApplication.getApplicationInstance())) {
            showNoNetworkPopup(mobileNo, null);
            return;
        } else if ("2G".equalsIgnoreCase(NetworkUtils2.getNetworkTypeName())) {
            showNoNetDialog(mobileNo, null);
            return;
        }
        ConfManager.joinConfRoom(context, mobileNo, conf, liveType);
    }

    /**
     * Adds a GSM call button when forceSip is TRUE, or when it is null and
     * isContactOrHidden(number) holds; FALSE never adds it. The button dials the number and closes
     * the popup.
     */
    private void addGsmPopupOption(final ActionPopup popup, final String number,
                                   final Boolean forceSip) {
        if ((null == forceSip && isContactOrHidden(number))
            || (null != forceSip && true == forceSip)) {
            // 中继呼叫
            popup.addButton(R.string.gsm_call, new View.OnClickListener() { // NOSONAR
                public void onClick(View v) {
                    dialGsm(context, number);
                    popup.dismiss();
                }
            }, false);
        }
    }

    /**
     * Dialog counterpart of addGsmPopupOption; it sets or clears the neutral button on the shared
     * builder.
     */
    private void addGsmDialogOption(final AlertDialog.Builder dialog, final String number,
                                    final Boolean forceSip) {
        if ((null == forceSip && isContactOrHidden(number))
            || (null != forceSip && true == forceSip)) {
            dialog.setNeutralButton(R.string.gsm_call, new DialogInterface.OnClickListener() { // NOSONAR
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceHelper.dialPhone(context, number);
                }
            });
        } else {
            dialog.setNeutralButton((CharSequence) null, null);
        }
    }

    /**
     * When liveType is true, places a direct call through CallManager, with isvideo choosing
     * video. When false, treats mobileNo as a room and runs queryAndStartGroupCall with attachment
     * as type and confid as live id.
     */
    private void startCallOrQuery(String mobileNo, boolean liveType, boolean isvideo, String attachment, String confid) {
        if (liveType) {
            try {
                CallManager.getInstance().startCall(mobileNo, isvideo);
            } catch (Exception e) {
                Log.e(e);
            }
        } else {
            queryAndStartGroupCall(mobileNo, isvideo, attachment, confid);
        }
    }

    /**
     * CHOOSE asks the user through a popup; VOICE has no branch of its own and takes the SIP or
     * non-choice paths.
     */
    public enum CallType {
        CHOOSE,
        VIDEO,
        VOICE;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public abstract void destroy();

    /**
     * Wait dialog that checks the number's registration off the main thread, then shows the
     * not-registered popup or calls dispatchCall, and cancels itself.
     */
    public class CallProgressDialog extends HttpProgressDialog {

        public String number;
        public String name;
        public String extra;
        public ChatSession.ChatType routeType;
        public Boolean forceSip;

        public CallProgressDialog(Context context, String name, String number, String extra, ChatSession.ChatType routeType, Boolean forceSip) {
            super(context);
            this.number = number;
            this.name = name;
            this.extra = extra;
            this.routeType = routeType;
            this.forceSip = forceSip;
            setTitle(R.string.wait);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is swallowed so the dialog cannot be closed while the check runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void runload() {
            // The check may ask the server, which is not done on the main thread; the call or the
            // popup follows back on it.
            new Thread() {
                @Override
                public void run() {
                    // isSipRegistered returns true unless the server answers "0", and a true
                    // result leads to the not-registered popup.
                    final boolean unregistered = isSipRegistered();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (unregistered) {
                                startNotRegisteredPopup(CallMode.this, name, number, forceSip);
                            } else {
                                dispatchCall(name, number, "details", extra, routeType, forceSip);
                            }
                            // Cancelled only after the follow-up action has started on the
                            // handler's thread.
                            cancel();
                        }
                    });
                }
            }.start();
        }

        /**
         * Asks RosterRegistry about the normalized number for the current user; any answer other
         * than "0" gives true.
         */
        private boolean isSipRegistered() {
            return !"0".equals(new RosterRegistry(CallMode.this.context,
                AccountData.getInstance().getUsername()).checkRegistered(StringUtils2.normalizeNumber(number)));
        }
    }

    /**
     * Asks the server whether the bound phone already has a call going. If none, starts the
     * requested call. If one is reported for another number, asks the user whether to close it
     * and, on confirm, runs CallStartTask with the same request.
     */
    public class CallQueryTask extends AsyncTask<String, Integer, ApiResult> {
        public CallRequest request = new CallRequest();
        public boolean isVideo;
        public boolean isP2p;
        public String number;
        public String callType;
        public String liveid;

        public CallQueryTask(String number, boolean isVideo, boolean isP2p, String callType) {
            this(number, isVideo, isP2p, callType, "");
        }

        public CallQueryTask(String number, boolean isVideo, boolean isP2p, String callType,
                             String liveid) {
            super();
            this.number = number;
            this.isVideo = isVideo;
            this.isP2p = isP2p;
            this.callType = callType;
            this.liveid = liveid;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult;
            try {
                // The request carries the bound number as mobile and caller and the target number;
                // queryCallDoing reports back through the request's fields, which onPostExecute
                // reads.
                request.mobile = request.caller = AccountData.getInstance().getBindphonenumber();
                request.number = request.target = number;
                apiResult = new VideoConfApi(context).queryCallDoing(request);
            } catch (Exception e) {
                Log.e(e);
                // Exceptions give a fresh ApiResult, which goes through the same onPostExecute
                // checks.
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(final ApiResult rs) {
            if (rs.isSuccess()) {
                // An empty doingType means nothing is running. For P2P the wait dialog is hidden
                // here; for groups it is left up, and queryAndStartGroupCall shows and hides its
                // own.
                if (TextUtils.isEmpty(request.doingType)) {
                    if (isP2p) {
                        hideProgressDialog();
                    }
                    startCallInternal(CallMode.this, number, isP2p, isVideo, callType, liveid);
                } else {
                    // number was written into request.number before the query, so the prompt only
                    // appears when the response put a different number there; otherwise the dialog
                    // is just hidden and no call starts.
                    if (number.equals(request.number)) {
                        hideProgressDialog();
                    } else {
                        hideProgressDialog();
                        // doingType "1" picks the P2P texts; any other value picks the conference
                        // texts filled with confName and confNo.
                        boolean isSip = "1".equals(request.doingType);
                        String msg;
                        if (isSip) {
                            if (isP2p) {
                                msg = context.getString(R.string.app_conf_you_have_p2p_ing_msg2);
                            } else {
                                msg = context.getString(R.string.app_conf_you_have_p2p_ing_msg);
                            }
                        } else {
                            if (isP2p) {
                                msg = context.getString(
                                    R.string.app_conf_you_have_conf_ing_msg2,
                                    request.confName, request.confNo);
                            } else {
                                msg = context.getString(R.string.app_conf_you_have_conf_ing_msg,
                                    request.confName, request.confNo);
                            }
                        }
                        new AlertDialog.Builder(context)
                            .setTitle(
                                isSip ? R.string.app_conf_you_have_p2p_ing : R.string.app_conf_you_have_conf_ing)
                            .setMessage(msg)
                            .setPositiveButton(
                                R.string.confirm,
                                (dialog, which) -> {
                                    // Confirm closes the running call through CallStartTask with
                                    // the filled request; cancel starts nothing.
                                    showProgressDialog(R.string.wait, true);
                                    new CallStartTask(request, number, isVideo, isP2p, callType, liveid).execute();
                                })
                            .setNegativeButton(R.string.cancel,
                                (dialog, which) -> dialog.cancel())
                            .show();
                    }

                }
            } else {
                hideProgressDialog();
                // A failed query shows the server message in an error dialog.
                showErrorDialog(context.getString(R.string.app_conf_query_call_doing), rs.getMessage());
            }
        }
    }


    /**
     * Closes the call that CallQueryTask reported, then starts the requested call through
     * startCallInternal with the same flags.
     */
    public class CallStartTask extends AsyncTask<String, Integer, ApiResult> {
        public CallRequest request;
        public boolean isP2p;
        public String number;
        public boolean isVideo;
        public String callType;

        public String liveid;

        public CallStartTask(CallRequest request, String number, boolean isVideo, boolean isP2p, String callType, String liveid) {
            super();
            this.request = request;
            this.number = number;
            this.isVideo = isVideo;
            this.isP2p = isP2p;
            this.callType = callType;
            this.liveid = liveid;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult apiResult;
            try {
                apiResult = new VideoConfApi(context).closeCall(request);
            } catch (Exception e) {
                Log.e(e);
                apiResult = new ApiResult();
            }
            return apiResult;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(final ApiResult rs) {
            // The wait dialog is dismissed whether or not closing worked; a failure shows the
            // server message and no call starts.
            dismissProgressDialog();
            if (rs.isSuccess()) {
                startCallInternal(CallMode.this, number, isP2p, isVideo, callType, liveid);
            } else {
                showErrorDialog(context.getString(R.string.app_conf_close_call_doing), rs.getMessage());
            }
        }
    }

    /**
     * Resolves a conference password to a room id on a background thread, then joins with video on
     * and number as the remote number.
     */
    public class FetchInfoTask extends AsyncTask<String, Integer, ApiResult> {

        public String number;
        public String liveid;

        public FetchInfoTask(String number, String liveid) {
            super();
            this.number = number;
            this.liveid = liveid;
        }

        @Override
        public ApiResult doInBackground(String... idpass) {
            ApiResult rs;
            try {
                String pass = idpass[0];
                rs = new VideoConfApi(context).getConfIdByPass(pass);
            } catch (Exception e) {
                Log.e(e);
                rs = new ApiResult();
            }
            return rs;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(ApiResult rs) {
            dismissProgressDialog();
            // Cleared before the result is checked, so a failed lookup also lets joinConfByPass
            // run again.
            getCallBusy().set(false);
            if (rs.isSuccess() && rs.getData() != null) {
                // The data is taken as the room id String and goes to startConfCallWithPermission
                // along with liveid.
                String roomid = (String) rs.getData();
                startConfCallWithPermission(roomid, true, number, liveid);
            } else {
                showErrorDialog(context.getString(R.string.app_conf_get_info),
                    rs.getMessage());
            }
        }
    }

}
