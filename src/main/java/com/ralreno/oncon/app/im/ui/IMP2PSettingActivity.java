/*
 * Drives the settings screen of a one-to-one chat whose contact id arrives in the "onconid" intent
 * extra. onCreate reads that id and builds the helpers. initView then binds the views and the sync
 * popup, and setValues paints the push, pin-to-top and do-not-disturb toggles from stored chat
 * info. Later taps arrive in onClick, which writes each change through ImDataManager or
 * NoDisturbManager before updating the view. A message sync runs as a chain: a background thread
 * asks the server for a zip URL and posts it to the handler, then a second thread downloads the
 * zip to a fixed path and imports it with ContactSyncer. The import result comes back to the
 * handler, which stores the messages, notifies sync listeners and closes the progress dialog, so
 * every network and file step runs off the main thread and reports back only through handler
 * messages.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.RoundAngleImageView;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionPopup;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ContactSyncer;
import unnamed.DownloadTask;
import unnamed.FriendAddHelper;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.MessageApiClient;
import unnamed.NetworkUtils2;
import unnamed.NoDisturbManager;
import unnamed.ResultCallback;
import unnamed.StoragePaths;
import unnamed.SyncListener;

/**
 * 单聊设置
 */
public class IMP2PSettingActivity extends BaseActivity {
    /**
     * Besides showing the title, this view carries the do-not-disturb marker, which
     * updateNoDisturbState shows or hides.
     */
    public TitleView titleView;

    /**
     * Shows the push setting with the on or off check drawable, chosen by whether p2pInfo.push
     * equals "1".
     */
    public ImageView newMsgNotiImage;
    /**
     * Its selected state mirrors the stored do-not-disturb flag and its enabled state mirrors push
     * being "1"; onClick reads isSelected to pick the opposite value to request.
     */
    public ImageView noDisturbImage;
    public ImageView setTopImage;

    /**
     * Holds two items, sync this chat and sync all chats; each dismisses the popup and opens a
     * progress dialog before starting its sync.
     */
    public ActionPopup syncPopup;

    /**
     * Handler message codes. The two download codes carry the zip URL in obj, MSG_SYNC_SUCCESS
     * carries the imported HashMap, and MSG_SYNC_FAILED_WITH_MESSAGE carries a server text that
     * may be empty.
     */
    public static final int MSG_DOWNLOAD_P2P_ZIP = 10000;
    public static final int MSG_SYNC_SUCCESS = 10001;
    public static final int MSG_NO_NETWORK = 10002;
    public static final int MSG_SYNC_FAILED_WITH_MESSAGE = 10003;
    public static final int MSG_SYNC_FAILED = 10004;
    public static final int MSG_DOWNLOAD_ALL_ZIP = 10005;

    public MessageApiClient msgService;

    public MsgRoundAngleImageView headImage;
    public RoundAngleImageView addImage;

    /**
     * Null when the intent has no extras or no "onconid" key; it is passed as-is to every data,
     * sync and navigation call on this screen.
     */
    public String contactId;

    /**
     * Never null once setValues has run. Its push and top fields count as on only when equal to
     * "1", and onClick writes new values back here so the next tap knows the current state.
     */
    public SIXmppP2PInfo p2pInfo;

    public NoDisturbManager noDisturbManager;

    /**
     * Replaced on each successful download, so only the latest syncer is kept in this field.
     */
    public ContactSyncer mSyncer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contactId = bundle.getString("onconid");
        }
        noDisturbManager = new NoDisturbManager(this);
        msgService = new MessageApiClient(this);
        initView();
        setValues();
        setListeners();
    }

    private void initView() {
        // The layout must be inflated before any findViewById below, or those lookups find
        // nothing.
        setContentView(R.layout.app_im_p2p_setting);
        titleView = (TitleView) findViewById(R.id.title);

        newMsgNotiImage = (ImageView) findViewById(R.id.im_p2p_setting_Image_newMsgNoti);

        noDisturbImage = (ImageView) findViewById(R.id.im_p2p_setting_Image_msgNodisturb);
        setTopImage = (ImageView) findViewById(R.id.im_p2p_setting_Image_setTopChat);

        headImage = (MsgRoundAngleImageView) findViewById(R.id.im_p2p_setting_head);
        addImage = (RoundAngleImageView) findViewById(R.id.im_p2p_setting_add);

        //同步消息操作面板
        syncPopup = new ActionPopup(this);
        syncPopup.addTitle(R.string.sync_msg_p2p_group);
        syncPopup.addItem(R.string.sync_msg_for_current, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPopup.dismiss();
                showProgressDialog(R.string.sync_msg_for_current_now, false);
                syncCurrentMessages();
            }
        }, false);
        syncPopup.addItem(R.string.sync_msg_for_all, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncPopup.dismiss();
                showProgressDialog(R.string.sync_msg_for_all_now, false);
                syncAllMessages();
            }
        }, false);

        // The add button is shown or removed only by this constant, not by anything about the
        // contact.
        if (AppConstants.P2P_ADD_ENABLED) {
            addImage.setVisibility(View.VISIBLE);
        } else {
            addImage.setVisibility(View.GONE);
        }

        // The search row is only ever made visible here, when a search config is set; otherwise it
        // keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(AppConstants.MSG_SEARCH_CONFIG)) {
            findViewById(R.id.im_p2p_setting_RL_searchMsgs).setVisibility(View.VISIBLE);
        }
    }

    private void setValues() {
        // Falls back to a fresh SIXmppP2PInfo when nothing is stored for this contact, so later
        // field reads and writes do not hit null; whatever its fields start as, anything other
        // than "1" is shown as off.
        p2pInfo = ImDataManager.getInstance().getP2pInfo(contactId);
        if (p2pInfo == null) {
            p2pInfo = new SIXmppP2PInfo();
        }
        newMsgNotiImage.setImageResource("1".equals(p2pInfo.push) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
        // Do-not-disturb can be toggled only while notifications are on, the same rule onClick
        // keeps when push changes.
        if ("1".equals(p2pInfo.push)) {
            noDisturbImage.setEnabled(true);
        } else {
            noDisturbImage.setEnabled(false);
        }
        updateNoDisturbState();
        setTopImage.setImageResource("1".equals(p2pInfo.top) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);

        headImage.setMobile(contactId);
    }

    /**
     * Reads do-not-disturb from ImDataManager rather than p2pInfo, so it is called after every
     * change that may affect it, to bring the title marker and the toggle back in line with stored
     * state.
     */
    private void updateNoDisturbState() {
        if(ImDataManager.getInstance().isP2pNodisturb(contactId)) {
            ChatMessageUtils.showNoDisturb(titleView);
            noDisturbImage.setSelected(true);
        } else {
            ChatMessageUtils.hideNoDisturb(titleView);
            noDisturbImage.setSelected(false);
        }
    }

    private void setListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the do-not-disturb helper that onCreate created.
        noDisturbManager.release();
    }

    /**
     * Created with no Looper argument in a field initializer, so it is bound to the main thread
     * that builds the activity; the sync threads post here so that views, toasts and the dialog
     * are only touched on the main thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Handled on the main thread, so the blocking download and import are moved to a
                // new thread. The zip always goes to all.zip under StoragePaths.basePath, the same
                // path for every all-chats sync.
                case MSG_DOWNLOAD_ALL_ZIP:
                    String allZipUrl = (String) msg.obj;

                    final String allZipPath;
                    allZipPath = StoragePaths.basePath + "all.zip";

                    final File allZipFile=new File(allZipPath);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            DownloadTask dlt=new DownloadTask();
                            dlt.savePath = allZipFile.getAbsolutePath();
                            dlt.url=allZipUrl;
                            //同步下载
                            boolean downloadFlg=dlt.download();
                            Log.debug(AppConstants.IM_LOG_TAG, "download zip is " + downloadFlg);
                            if (downloadFlg) {
                                // Each import callback posts back to the handler; unzip failure
                                // and any other error both become MSG_SYNC_FAILED, so the user
                                // sees the same failure toast for either.
                                mSyncer = new ContactSyncer(IMP2PSettingActivity.this, new ContactSyncer.ImportListener() {

                                    @Override
                                    public void onImported(HashMap<String, SIXmppMessage> data) {
                                        Message msg = new Message();
                                        msg.what = MSG_SYNC_SUCCESS;
                                        msg.obj = data;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onUnzipFailed() {
                                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }

                                    @Override
                                    public void onError() {
                                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }
                                });
                                // The import is flagged ALL here and P2P in the single-chat case;
                                // apart from that and the file name, the two download branches are
                                // the same.
                                mSyncer.importFile(allZipFile, ContactSyncer.ImportType.ALL);
                            } else {
                                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        }
                    }).start();
                    break;
                // Same steps as MSG_DOWNLOAD_ALL_ZIP, but the file is p2p.zip under the same base
                // path and the import type is P2P.
                case MSG_DOWNLOAD_P2P_ZIP:
                    String url = (String) msg.obj;

                    final String zipPath;
                    zipPath = StoragePaths.basePath + "p2p.zip";

                    final File zipFile=new File(zipPath);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            DownloadTask dlt=new DownloadTask();
                            dlt.savePath = zipFile.getAbsolutePath();
                            dlt.url=url;
                            //同步下载
                            boolean downloadFlg=dlt.download();
                            Log.debug(AppConstants.IM_LOG_TAG, "download zip is " + downloadFlg);
                            if (downloadFlg) {
                                mSyncer = new ContactSyncer(IMP2PSettingActivity.this, new ContactSyncer.ImportListener() {

                                    @Override
                                    public void onImported(HashMap<String, SIXmppMessage> data) {
                                        Message msg = new Message();
                                        msg.what = MSG_SYNC_SUCCESS;
                                        msg.obj = data;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onUnzipFailed() {
                                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }

                                    @Override
                                    public void onError() {
                                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }
                                });
                                mSyncer.importFile(zipFile, ContactSyncer.ImportType.P2P);
                            } else {
                                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        }
                    }).start();
                    break;
                case MSG_SYNC_SUCCESS:
                    // Unchecked cast; only the two import listeners above post this code, and they
                    // always attach the HashMap given to onImported.
                    HashMap<String, SIXmppMessage> data = (HashMap<String, SIXmppMessage>) msg.obj;
                    ImDataManager.getInstance().addMessages(data);

                    // The listener list is copied before the loop so a listener that unregisters
                    // while being called does not change the list being iterated, and each call is
                    // wrapped so one failing listener neither stops the others nor keeps the
                    // dialog open.
                    List smsListeners = MyApplication.getApplicationInstance().getListeners("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG");
                    if (null != smsListeners && smsListeners.size() > 0) {
                        List l = new ArrayList();
                        l.addAll(smsListeners);
                        for (int i = 0; i < l.size(); i++) {
                            try {
                                ((SyncListener) l.get(i)).onSyncFinished();
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Reached only after the import finishes, so the dialog opened from the popup
                    // stays up through query, download and import.
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_succuss);
                    break;
                case MSG_SYNC_FAILED_WITH_MESSAGE:
                    hideProgressDialog();
                    // A null or empty server message falls back to the generic failure text, for
                    // example a status "1" reply that has no message.
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        toastToMessage(errorMsg);
                        break;
                    }
                    toastToMessage(R.string.sync_msg_fails);
                    break;
                case MSG_SYNC_FAILED:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_fails);
                    break;
                case MSG_NO_NETWORK:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_no_network);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for a zip of all messages, then hands its URL to MSG_DOWNLOAD_ALL_ZIP. The
     * network call runs off the main thread; results come back only through the handler. The
     * caller has already shown a progress dialog, and every branch below closes it
     * through a handler message.
     */
    public void syncAllMessages() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ApiResult apiResult = new ApiResult();
                    apiResult = msgService.downloadMessages("", "");
                    if (apiResult != null) {
                        if (apiResult.isSuccess()) {
                            String zipUrl = (String) apiResult.getData();
                            if (!TextUtils.isEmpty(zipUrl)) {
                                Message msg = new Message();
                                msg.what = MSG_DOWNLOAD_ALL_ZIP;
                                msg.obj = zipUrl;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        } else if ("1".equals(apiResult.getStatus())) {
                            String errorMsg = apiResult.getMessage();
                            Message msg = new Message();
                            msg.what = MSG_SYNC_FAILED_WITH_MESSAGE;
                            msg.obj = errorMsg;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_SYNC_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }
                }
            }).start();
        } else {

            // Posted through the handler rather than handled here, so the dialog is closed in the
            // same place as for every other outcome.
            handler.sendEmptyMessage(MSG_NO_NETWORK);

        }
    }

    /**
     * Same request-and-route steps as syncAllMessages, but the query is scoped to contactId and a
     * URL is sent to MSG_DOWNLOAD_P2P_ZIP; the caller has already shown the progress dialog, and
     * each branch ends in a handler message that eventually closes it.
     */
    public void syncCurrentMessages() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ApiResult apiResult = new ApiResult();
                    apiResult = msgService.downloadP2pMessages(contactId, "", "",
                            "");
                    if (apiResult != null) {
                        if (apiResult.isSuccess()) {
                            String zipUrl = (String) apiResult.getData();
                            if (!TextUtils.isEmpty(zipUrl)) {
                                Message msg = new Message();
                                msg.what = MSG_DOWNLOAD_P2P_ZIP;
                                msg.obj = zipUrl;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        } else if ("1".equals(apiResult.getStatus())) {
                            String errorMsg = apiResult.getMessage();
                            Message msg = new Message();
                            msg.what = MSG_SYNC_FAILED_WITH_MESSAGE;
                            msg.obj = errorMsg;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_SYNC_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }
                }
            }).start();
        } else {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Dispatches by view id; super.onClick still runs for every view afterwards, including after
     * finish() has been called.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.im_p2p_setting_RL_syncSevenDayMsg:
                // The null and isShowing checks keep a second tap from opening the popup twice; it
                // is placed at the bottom centre, using topLayout as the anchor view.
                if (syncPopup != null && !syncPopup.isShowing()) {
                    syncPopup.showAtLocation(
                            (View) findViewById(R.id.topLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.im_p2p_setting_Image_setTopChat:
                // The on-screen state changes only when setP2pAttributes reports that it saved the
                // value. p2pInfo.top is updated too, so a second tap on this screen switches it
                // back.
                if ("1".equals(p2pInfo.top)) {
                    if (ImDataManager.getInstance().setP2pAttributes(
                            contactId, "top", "0")) {
                        setTopImage
                                .setImageResource(R.drawable.btn_check_off_normal);
                        // setTop runs only after the attribute save succeeds, so both stores
                        // change together or not at all from this screen.
                        ImDataManager.getInstance().setTop(contactId, "0",
                                false);
                        p2pInfo.top = "0";
                    }
                } else {
                    if (ImDataManager.getInstance().setP2pAttributes(
                            contactId, "top", "1")) {
                        setTopImage
                                .setImageResource(R.drawable.btn_check_on_normal);
                        ImDataManager.getInstance().setTop(contactId, "1", false);
                        p2pInfo.top = "1";
                    }
                }
                break;
            case R.id.im_p2p_setting_Image_newMsgNoti:
                // Like top, push is written back to p2pInfo, so repeated taps switch between on
                // and off. Do-not-disturb can be used only while notifications are on.
                if ("1".equals(p2pInfo.push)) {
                    if (ImDataManager.getInstance().setP2pAttributes(
                            contactId, "push", "0")) {
                        newMsgNotiImage
                                .setImageResource(R.drawable.btn_check_off_normal);
                        p2pInfo.push = "0";
                        noDisturbImage.setEnabled(false);
                        updateNoDisturbState();
                    }
                } else {
                    if (ImDataManager.getInstance().setP2pAttributes(
                            contactId, "push", "1")) {
                        newMsgNotiImage
                                .setImageResource(R.drawable.btn_check_on_normal);
                        p2pInfo.push = "1";
                        noDisturbImage.setEnabled(true);
                        updateNoDisturbState();
                    }
                }
                break;
            case R.id.im_p2p_setting_Image_msgNodisturb:
                // The requested value is the opposite of the toggle's selected state; the callback
                // does not look at the result and redraws from ImDataManager, so the toggle shows
                // whatever state ended up stored.
                noDisturbManager.setNoDisturb(contactId, !noDisturbImage.isSelected(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        updateNoDisturbState();
                    }
                });
                break;
            case R.id.im_p2p_setting_add:
                // Opens ContactMsgCenterActivity2 with the launch extra 12 and this contact, then
                // finishes this screen so going back does not return here.
                Intent it = new Intent(this, ContactMsgCenterActivity2.class);
                it.putExtra("launch", 12);
                it.putExtra("onconid", contactId);
                startActivity(it);

                finish();
                break;
            case R.id.im_p2p_setting_RL_clearAllMsgs: {
                // Clears this contact's thread messages and shows the done toast without checking
                // any result.
                ImDataManager.getInstance().deleteThreadMessages(contactId);

                super.toastToMessage(R.string.clear_end);
                break;
            }
            case R.id.im_p2p_setting_head:
                // A country code is added to the contact id before the contact info screen is
                // opened.
                FriendAddHelper.openContactInfo(this, ChatMessageUtils2.addCountryCode(contactId));
                break;
            case R.id.im_p2p_setting_RL_searchMsgs:
                // Opens message search limited to this contact's one-to-one thread.
                ImManager.openMessageSearch(this, contactId, SIXmppThreadInfo.Type.P2P);
                break;
        }
        super.onClick(v);
    }
}
