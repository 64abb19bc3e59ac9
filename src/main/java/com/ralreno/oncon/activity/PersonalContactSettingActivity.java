/*
 * Runs one account's message cloud settings screen: a personal-contact sync switch, a server-side
 * message record switch, storage figures, clearing of local conversations and message files, and a
 * bulk download of every message into the local store. Server calls run off the main thread and
 * report back through two handlers: uiHandler drives the download-and-import chain and
 * resultHandler applies switch and storage results. The message record switch is kept in
 * settingsStore as "1" or "0", and each place that sets msgRecordToggle reads that stored value to
 * choose the selected state. A bulk sync runs fetchSyncZip, then MSG_DOWNLOAD_ZIP, then a
 * ContactSyncer import, and ends in a success or failure toast.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMBatchMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMSysMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.onconference.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AnalyticsAgent;
import unnamed.AppLifecycleManager;
import unnamed.ChatNotifier;
import unnamed.ImDataManager;
import unnamed.AppConfig;
import unnamed.PathUtils;
import unnamed.StorageInfoHelper;
import unnamed.ActionPopup;
import unnamed.TeamsHubApiClient;
import unnamed.ApiResult;
import unnamed.ClickGuard2;
import unnamed.ContactSyncer;
import unnamed.NetworkRequestManager;
import unnamed.StoragePaths;
import unnamed.NetworkUtils2;
import unnamed.DownloadTask;
import unnamed.AppConstants;
import unnamed.FileUtils;

public class PersonalContactSettingActivity extends BaseActivity {

    // Message types handled by resultHandler
    public static final int MSG_TOGGLE_RESULT = 1;
    public static final int MSG_QUERY_RESULT = 2;
    public static final int MSG_STORAGE_INFO = 3;
    // Message types handled by uiHandler
    public static final int MSG_SYNC_SUCCESS = 10001;
    public static final int MSG_NO_NETWORK = 10002;
    /**
     * Carries the server's error text in obj; MSG_SYNC_FAILED has no payload and always shows the
     * generic failure string.
     */
    public static final int MSG_SYNC_FAILED_MSG = 10003;
    public static final int MSG_SYNC_FAILED = 10004;
    /**
     * Carries the download URL string in obj, posted by fetchSyncZip once the server returns a
     * non-empty URL.
     */
    public static final int MSG_DOWNLOAD_ZIP = 10005;
    private ImageView msgRecordToggle;
    private ImageView syncToggle;
    private TextView accountLabel;
    private TextView totalStorageTV, emptyStorageTV;
    private StorageInfoHelper storageInfoHelper;
    private AccountData accountData;
    private ActionPopup clearMsgListPopup, clearMsgRecordPopup;
    private ActionPopup syncPopup;
    /**
     * Built during field initialisation, so it is bound to the looper of the thread that creates
     * the activity; NetworkRequestManager callbacks post into it with obtainMessage, so the views
     * are touched on that thread.
     */
    private ResultHandler resultHandler = new ResultHandler(this);
    private TeamsHubApiClient apiClient;
    /**
     * The no-argument Handler binds to the creating thread's looper, which lets the worker threads
     * in fetchSyncZip and the download step send results here and have the progress dialog and
     * toasts handled on the UI thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_NO_NETWORK:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_no_network);
                    break;
                case MSG_SYNC_SUCCESS:
                    @SuppressWarnings("unchecked")
                    HashMap<String, SIXmppMessage> data = (HashMap<String, SIXmppMessage>) msg.obj;

                    ImDataManager.getInstance().addMessages(data);

                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_succuss);
                    break;
                case MSG_SYNC_FAILED_MSG:
                    hideProgressDialog();
                    // A null or empty message falls back to the generic failure text, so the user
                    // always sees some toast.
                    String syncErrMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(syncErrMsg)) {
                        toastToMessage(syncErrMsg);
                    } else {
                        toastToMessage(R.string.sync_msg_fails);
                    }
                    break;
                case MSG_SYNC_FAILED:
                    hideProgressDialog();
                    toastToMessage(R.string.sync_msg_fails);
                    break;
                case MSG_DOWNLOAD_ZIP:
                    String downloadUrl = (String) msg.obj;
                    // Every sync writes to the same file name, all.zip, under
                    // StoragePaths.downloadDir.
                    final String zipPath = StoragePaths.downloadDir + "all.zip";
                    final File zipFile = new File(zipPath);
                    // The download and the import both block, so they run on a fresh thread; this
                    // thread only reports back through uiHandler and never touches views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadTask download = new DownloadTask();
                            download.filePath = zipFile.getAbsolutePath();
                            download.url = downloadUrl;
                            // A failed download skips the import entirely and ends the chain with
                            // MSG_SYNC_FAILED.
                            boolean ok = download.download();

                            Log.d(AppConfig.LOG_TAG, "download zip is " + ok);

                            if (ok) {

                                // Each listener callback becomes one uiHandler message:
                                // onUnzipFailed and onError both send MSG_SYNC_FAILED, and
                                // onImported sends MSG_SYNC_SUCCESS with the imported map as obj.
                                contactSyncer = new ContactSyncer(PersonalContactSettingActivity.this, new ContactSyncer.ImportListener() {

                                    @Override
                                    public void onUnzipFailed() {
                                        uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }

                                    @Override
                                    public void onImported(HashMap<String, SIXmppMessage> data) {
                                        Message msg = new Message();
                                        msg.what = MSG_SYNC_SUCCESS;
                                        msg.obj = data;
                                        uiHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onError() {
                                        uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                                    }
                                });
                                contactSyncer.importFile(zipFile, ContactSyncer.ImportType.ALL);
                            } else {
                                uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }

                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };
    private ContactSyncer contactSyncer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews because the sync popup's button calls fetchSyncZip, which uses
        // apiClient.
        apiClient = new TeamsHubApiClient(this);
        // Order matters: initViews reads accountData to build the sync key, so initController must
        // run first, and setValues writes into msgRecordToggle and accountLabel, so initViews must
        // run before it.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void initController() {
        accountData = AccountData.getInstance();
        storageInfoHelper = new StorageInfoHelper();
    }

    /**
     * Maps the server reply to exactly one uiHandler message: a non-empty URL gives
     * MSG_DOWNLOAD_ZIP, status "1" gives MSG_SYNC_FAILED_MSG with the server text, and a null
     * result, an empty URL or any other status gives MSG_SYNC_FAILED.
     */
    public void fetchSyncZip() {
        if (NetworkUtils2.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = new ApiResult();
                    // Both arguments are passed as empty strings.
                    result = apiClient.downloadMessages("", "");
                    if (result != null) {
                        if (result.isSuccess()) {
                            String downloadUrl = (String) result.getData();
                            // A successful reply with no URL is still treated as a failure, since
                            // there is nothing to download.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                Message msg = new Message();
                                msg.what = MSG_DOWNLOAD_ZIP;
                                msg.obj = downloadUrl;
                                uiHandler.sendMessage(msg);
                            } else {
                                uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                        } else if ("1".equals(result.getStatus())) {
                            String msg = result.getMessage();
                            Message syncMsg = new Message();
                            syncMsg.what = MSG_SYNC_FAILED_MSG;
                            syncMsg.obj = msg;
                            uiHandler.sendMessage(syncMsg);
                        } else {
                            uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                        }
                    } else {
                        uiHandler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }
                }
            }).start();
        } else {
            // With no network no thread is started; the message still goes through uiHandler so
            // the progress dialog shown by the popup is hidden.
            uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    public void initContentView() {
        setContentView(R.layout.personalcontact_syncsetting);
    }

    public void initViews() {
        syncToggle = (ImageView) findViewById(R.id.togglebutton_syncpcontact);
        syncToggle.setOnClickListener(this);

        // The preference key is the username plus "_sync_personalcontact"; for username "u1" it is
        // "u1_sync_personalcontact". toggleContactSync reads and writes the same key.
        if (MyApplication.getApplicationInstance().settingsStore
                .isSyncEnabled(accountData.getUsername() + "_sync_personalcontact")) {
            syncToggle.setSelected(true);
        } else {
            syncToggle.setSelected(false);
        }

        msgRecordToggle = (ImageView) findViewById(R.id.togglebutton_msgrecord);

        accountLabel = (TextView) findViewById(R.id.accountTV);

        totalStorageTV = (TextView) findViewById(R.id.entTotalStorTV);
        emptyStorageTV = (TextView) findViewById(R.id.entEmptyStorTV);

        // Each of the three popups shows a progress dialog on confirm and starts its work. The two
        // clear tasks hide the dialog in their finally blocks, and the sync chain hides it in each
        // uiHandler case that ends it.
        clearMsgListPopup = new ActionPopup(this);
        clearMsgListPopup.setMessage(R.string.will_clear_msg_list);
        clearMsgListPopup.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearMsgListPopup.dismiss();
                showProgressDialog(R.string.clear_msg_list_ing, false);
                new ClearMsgListTask().execute();
            }
        }, false);

        clearMsgRecordPopup = new ActionPopup(this);
        clearMsgRecordPopup.setMessage(R.string.will_clear_msg_record);
        clearMsgRecordPopup.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearMsgRecordPopup.dismiss();
                showProgressDialog(R.string.clear_msg_record_ing, false);
                new ClearRecordTask().execute();
            }
        }, false);

        syncPopup = new ActionPopup(this);
        syncPopup.setMessage(R.string.sync_msg_for_yixinyun);
        syncPopup.setPositiveButton(R.string.sync_msg_for_yixinyun, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncPopup.dismiss();
                showProgressDialog(R.string.sync_msg_for_all_now, false);
                // The dialog is shown before fetchSyncZip starts; MSG_DOWNLOAD_ZIP leaves it up,
                // and the success or failure message that follows hides it.
                fetchSyncZip();
            }
        }, false);
    }

    public void setListeners() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics on every resume, not only on first creation.
        AnalyticsAgent.setCurrentPage(AppConstants.cloudSettingPath);
    }

    public void setValues() {
        // Shows the cached switch right away; the server reply requested below may then change it
        // through MSG_QUERY_RESULT.
        if ("1".equals(MyApplication.getApplicationInstance().settingsStore.getMsgRecordSwitch())) {
            msgRecordToggle.setSelected(true);
        } else {
            msgRecordToggle.setSelected(false);
        }

        // The callback hands the ApiResult to resultHandler as MSG_QUERY_RESULT, where
        // switch_status is read from its data.
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                resultHandler.obtainMessage(MSG_QUERY_RESULT, result).sendToTarget();
            }
        }).deleteItem(AccountData.getInstance().getBindphonenumber(), "1");

        // Posts MSG_STORAGE_INFO when done; that handler case fills the two storage labels.
        new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                resultHandler.obtainMessage(MSG_STORAGE_INFO, result).sendToTarget();
            }
        }).fetchList();

        accountLabel.setText(AccountData.getInstance().getBindphonenumber());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.downloadAllMsgToLocal:
                // The isShowing check keeps a second tap from showing the popup again while it is
                // already open.
                if (syncPopup != null && !syncPopup.isShowing()) {
                    syncPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.togglebutton_syncpcontact:
                toggleContactSync();
                break;
            case R.id.togglebutton_msgrecord:
                // Requests the opposite of the stored value: "1" becomes "0", and anything else,
                // including null, becomes "1". settingsStore is left unchanged until
                // MSG_TOGGLE_RESULT reports status "0".
                String msgRecordsetting = ("1".equals(MyApplication.getApplicationInstance().settingsStore.getMsgRecordSwitch()) ? "0" : "1");
                new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        resultHandler.obtainMessage(MSG_TOGGLE_RESULT, result).sendToTarget();
                    }
                }).fetchBatch(AccountData.getInstance().getBindphonenumber(), "1", msgRecordsetting);
                break;
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.storageBakupRL:
                Intent intent = new Intent(PersonalContactSettingActivity.this, StorageAndBakupActivity.class);
                startActivity(intent);
                break;
            // This row has no action on click.
            case R.id.updStoragePlanRL:
                break;
            case R.id.clearMsgListRL:
                if (clearMsgListPopup != null && !clearMsgListPopup.isShowing()) {
                    clearMsgListPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.clearMsgRecordRL:
                if (clearMsgRecordPopup != null && !clearMsgRecordPopup.isShowing()) {
                    clearMsgRecordPopup.showAtLocation((View) findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.retain_message:
                Intent intent2Retain = new Intent(this, RetainMsgActivity.class);
                startActivity(intent2Retain);
                break;
            default:
                break;
        }
    }

    /**
     * 联系人，会话清空
     */
    public class ClearMsgListTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {

            // Any exception is printed and swallowed, so the finally block still hides the dialog
            // and shows the completion toast.
            try {

                //清除联系人、群组
                ImDataManager.getInstance().clearAllThreads();
                // The notifier is reset right after the threads are cleared, and the four IM
                // message list activity classes are then removed from localeManager.
                ChatNotifier.getInstance().reset();

                MyApplication.getApplicationInstance().localeManager.removeActivity(IMMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMGroupMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMBatchMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMSysMessageListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on the background thread after either success or a caught exception;
                    // the toast is posted with runOnUiThread because doInBackground runs on a
                    // worker thread.
                    hideProgressDialog();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                toastToMessage(R.string.clear_msg_list_end);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The return value is not used, since onPostExecute is empty.
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(final String result) {
        }

    }

    /**
     * Clears all stored messages and deletes three folders: ClickGuard2.tempDir,
     * ClickGuard2.cacheDir and a storage folder chosen from whether external storage is mounted.
     * It ends the same way as ClearMsgListTask, with the dialog hidden and a toast shown on the UI
     * thread.
     */
    public class ClearRecordTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                // 清空消息记录
                ImDataManager.getInstance().clearAllMessages();
                ChatNotifier.getInstance().reset();

                MyApplication.getApplicationInstance().localeManager.removeActivity(IMMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMGroupMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMBatchMessageListActivity.class);
                MyApplication.getApplicationInstance().localeManager.removeActivity(IMSysMessageListActivity.class);
                String dir = "";
                // When external storage is not mounted, the folder is an "oncon" directory under
                // the app's internal files dir; otherwise it is PathUtils.getStorageRoot().
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dir = getFilesDir().getAbsolutePath() + File.separator + "oncon" + File.separator;
                } else {
                    dir = PathUtils.getStorageRoot();
                }
                // Each folder is deleted only if it exists; an exception partway stops the
                // remaining deletions but still reaches the finally block.
                File f = new File(ClickGuard2.tempDir);
                if (f.exists()) {
                    FileUtils.deleteRecursively(f);
                }
                File f1 = new File(ClickGuard2.cacheDir);
                if (f1.exists()) {
                    FileUtils.deleteRecursively(f1);
                }

                File f2 = new File(dir);
                if (f2.exists()) {
                    FileUtils.deleteRecursively(f2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    hideProgressDialog();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                toastToMessage(R.string.clear_msg_record_end);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(final String result) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the key; any other key returns false without
        // calling the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation before changing the sync switch. Confirming stores the new value under
     * the per-user key, calls AppLifecycleManager.onPostStart when enabling or onPreStop when
     * disabling, and updates syncToggle; cancel only dismisses, leaving the stored value and the
     * toggle as they were.
     */
    public void toggleContactSync() {
        if (!MyApplication.getApplicationInstance().settingsStore
                .isSyncEnabled(accountData.getUsername() + "_sync_personalcontact")) {
            String titleBack = getString(R.string.more_syncpcontact_on);
            new AlertDialog.Builder(PersonalContactSettingActivity.this)
                    .setTitle(getString(R.string.memo)).setMessage(titleBack)
                    .setPositiveButton(getString(R.string.more_syncpcontact_combine),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication
                                            .getApplicationInstance().settingsStore
                                            .setSyncEnabled(
                                                    accountData.getUsername()
                                                            + "_sync_personalcontact", true);
                                    AppLifecycleManager.onPostStart();
                                    syncToggle.setSelected(true);
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            String titleBack = getString(R.string.more_syncpcontact_off);
            new AlertDialog.Builder(PersonalContactSettingActivity.this)
                    .setTitle(getString(R.string.memo)).setMessage(titleBack)
                    .setPositiveButton(getString(R.string.more_syncpcontact_nosync),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication
                                            .getApplicationInstance().settingsStore
                                            .setSyncEnabled(
                                                    accountData.getUsername()
                                                            + "_sync_personalcontact", false);
                                    AppLifecycleManager.onPreStop();
                                    syncToggle.setSelected(false);
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a queued network result does
     * not keep a finished activity from being collected.
     */
    public static class ResultHandler extends Handler {

        private WeakReference<PersonalContactSettingActivity> activityRef;

        public ResultHandler(PersonalContactSettingActivity activity) {
            activityRef = new WeakReference<PersonalContactSettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalContactSettingActivity activity = activityRef.get();

            switch (msg.what) {
                case MSG_TOGGLE_RESULT:
                    ApiResult toggleResult = (ApiResult) msg.obj;
                    try {
                        // Status "0" means the server accepted the change; any other status leaves
                        // the stored switch alone and shows setting_fail.
                        if ("0".equals(toggleResult.getStatus())) {
                            // Flips the stored value again instead of reading the requested one:
                            // stored "1" gives "0" and the toggle is deselected, while stored "0"
                            // or null gives "1" and the toggle is selected.
                            String msgRecordsetting = (!"1".equals(MyApplication.getApplicationInstance().settingsStore.getMsgRecordSwitch()) ? "1" : "0");
                            MyApplication.getApplicationInstance().settingsStore
                                    .setMsgRecordSwitch(msgRecordsetting);
                            if ("1".equals(MyApplication.getApplicationInstance().settingsStore.getMsgRecordSwitch())) {
                                activity.msgRecordToggle.setSelected(true);
                            } else {
                                activity.msgRecordToggle.setSelected(false);
                            }
                        } else {
                            activity.toastToMessage(R.string.setting_fail);
                        }
                    } catch (Exception e) {
                        Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                    break;
                case MSG_QUERY_RESULT:
                    ApiResult queryResult = (ApiResult) msg.obj;
                    try {
                        if ("0".equals(queryResult.getStatus())) {
                            // Status "0" replaces the cached switch with the server's value; other
                            // statuses leave the value setValues already showed.
                            JSONObject replyObj = (JSONObject) queryResult.getData();
                            String recordsetting = "0";
                            // A null reply or a missing switch_status field defaults to "0"; a
                            // reply of {"switch_status":"1"} stores "1" and selects the toggle.
                            if (replyObj != null && replyObj.has("switch_status")) {
                                recordsetting = replyObj.getString("switch_status");
                            }
                            MyApplication.getApplicationInstance().settingsStore.setMsgRecordSwitch(recordsetting);
                            if ("1".equals(MyApplication.getApplicationInstance().settingsStore.getMsgRecordSwitch())) {
                                activity.msgRecordToggle.setSelected(true);
                            } else {
                                activity.msgRecordToggle.setSelected(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                    }
                    break;
                case MSG_STORAGE_INFO:
                    // Returns early once the activity has been collected, so a late result leaves
                    // the labels alone.
                    if (activity == null) {
                        break;
                    }
                    // The ApiResult in obj is not read here; both figures come from
                    // storageInfoHelper.getStorageData().
                    StorageData storage = activity.storageInfoHelper.getStorageData();
                    // The total is shown raw with a "G" suffix, so a space_total of 5 shows as
                    // "5G", while the unused space goes through formatSize.
                    activity.totalStorageTV.setText(storage.space_total + "G");
                    activity.emptyStorageTV.setText(activity.storageInfoHelper.formatSize(storage.space_unused));
                    break;
            }
        }
    }
}
