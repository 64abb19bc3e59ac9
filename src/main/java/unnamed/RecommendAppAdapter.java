/*
 * Backs a list of recommended apps in which each row shows a logo, a name and one status button. A
 * click on the button is routed by the app's install_status either to a buy or install network
 * request or to the download controls: a pause-labelled button stops the download, a
 * download-labelled button is relabelled to pause, and otherwise the app is launched with the
 * member's details. Network callbacks post messages to StatusHandler, which shows toasts,
 * refreshes the button and records the new status in the hosting activity and the app database.
 * Progress messages drive a ProgressBar, and when it fills the handler installs the file
 * downloaded from the stored install URL. The context, download controller, install URL, download
 * directory and install helper are static, so every adapter instance shares the ones set most
 * recently.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each row's position is stored as a view tag, so the click listener and the handler can look the
 * app back up in apps.
 */
public class RecommendAppAdapter extends BaseAdapter {

    public List<PersonAppData> apps;

    public LayoutInflater inflater;

    /**
     * This is static and is replaced by each constructor call, so all instances and StatusHandler
     * use the controller of the newest adapter.
     */
    public static AppController downloadManager;

    public static File downloadDir;

    /**
     * downloadApp sets this, and the handler later derives the downloaded file name from it. A
     * second download started before the first completes therefore replaces it.
     */
    public static String installUrl;

    public AllAppHelper appDb;

    public MemberHelper memberDb;

    /**
     * These four fields are filled by loadMemberInfo and are copied into the MemberData used to
     * launch an app. They stay null if loadMemberInfo has not run.
     */
    public String enterCode;

    public String empId;

    public String memberName;

    public String enterId;

    public AppDownloader downloadTask;

    public static AppInstaller installHelper;

    /**
     * This is also static and overwritten by the constructor. The handler casts it to
     * MoreAppByClassActivity on buy and install success, so the adapter has to be built with that
     * activity for those messages.
     */
    public static Context appContext;

    public View.OnClickListener statusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A button showing the pause text only stops the download and goes back to the
            // download label, whatever the app's status.
            if (getContext().getResources().getString(R.string.moreapp_pause).equals(((Button) v).getText())) {
                getDownloadTask(RecommendAppAdapter.this).setDownloading(false);
                ((Button) v).setText(R.string.download);
                return;
            }

            // getView rewrites this tag on every bind, so a recycled button points at the row it
            // currently shows.
            int appPosition = (int) v.getTag(R.id.tag_position);

            PersonAppData app = apps.get(appPosition);
            final Button statusBtn = (Button) v;

            MemberData memData = new MemberData();
            memData.name = memberName;
            memData.mobile = AccountData.getInstance().getBindphonenumber();
            memData.enter_code = enterCode;
            memData.empid = empId;
            memData.enterid = enterId;

            // Status "0" sends a buy request (status "0"), and status "2" sends an install request
            // (status "1"). Status "1" needs no request: it only toggles the label or launches the
            // app.
            if ("0".equals(app.install_status)) {
                updateStatus(RecommendAppAdapter.this, app, v, "0");
            } else if ("1".equals(app.install_status)) {
                // A first click on a download-labelled button only switches it to the pause text.
                // A click under any other label launches the app with the member data.
                if (getContext().getResources().getString(R.string.download).equals(statusBtn.getText())) {
                    statusBtn.setText(R.string.moreapp_pause);
                } else {
                    getDownloader().launchAppWithMember(app, memData);
                }
            } else if ("2".equals(app.install_status)) {
                updateStatus(RecommendAppAdapter.this, app, v, "1");
                // After the install request, only native apps that are not yet installed locally
                // get the label toggle or the launch.
                if ("native".equals(app.app_type) && !app.localInstalled) {
                    if (getContext().getResources().getString(R.string.download).equals(statusBtn.getText())) {
                        statusBtn.setText(R.string.moreapp_pause);
                    } else {
                        getDownloader().launchAppWithMember(app, memData);
                    }
                }
            }
        }
    };

    /**
     * installApp posts the buy and install codes. The progress codes carry the ProgressBar in obj,
     * and the maximum or the amount in arg1 and arg2.
     */
    public final static int MSG_BUY_SUCCESS    = 1;
    public final static int MSG_BUY_FAIL       = 2;
    public final static int MSG_INSTALL_SUCCESS    = 3;
    public final static int MSG_INSTALL_FAIL       = 4;
    public final static int MSG_SDCARD_MISSING     = 5;
    public final static int MSG_DOWNLOAD_FAIL      = 6;
    public final static int MSG_PROGRESS_MAX       = 7;
    public final static int MSG_PROGRESS_UPDATE    = 8;
    public StatusHandler handler = new StatusHandler(this);

    /**
     * The handler holds the adapter only weakly, so a pending message does not keep it alive.
     * activityRef.get() returns null once the adapter has been collected.
     */
    public static class StatusHandler extends Handler {
        public WeakReference<RecommendAppAdapter> activityRef;

        public StatusHandler(RecommendAppAdapter activity) {
            activityRef = new WeakReference<RecommendAppAdapter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendAppAdapter activity = activityRef.get();
            switch (msg.what) {
            case MSG_BUY_SUCCESS:
                AppRefresher.refresh();
                Toast.makeText(getContext(), R.string.moreapp_buy_seccuss, Toast.LENGTH_LONG).show();
                // obj is the clicked button, and its position tag selects the app. After a buy the
                // activity is told status "0"; after an install it is told "2".
                Button v = (Button) msg.obj;
                PersonAppData bApp = (PersonAppData) getApps(activity)
                        .get((int) v.getTag(R.id.tag_position));
                getDownloader().updateAppButton(bApp, v);
                ((MoreAppByClassActivity) getContext()).updateInstallStatus(bApp, "0");
                getAppDb(activity).updAppStatus(bApp);
                break;
            case MSG_BUY_FAIL:
                Toast.makeText(getContext(), R.string.moreapp_buy_fail_rebuy, Toast.LENGTH_LONG).show();
                break;
            case MSG_INSTALL_SUCCESS:
                AppRefresher.refresh();
                Button iv = (Button) msg.obj;
                PersonAppData iApp = (PersonAppData) getApps(activity)
                        .get((int) iv.getTag(R.id.tag_position));
                getDownloader().updateAppButton(iApp, iv);
                ((MoreAppByClassActivity) getContext()).updateInstallStatus(iApp, "2");
                getAppDb(activity).updAppStatus(iApp);
                break;
            case MSG_INSTALL_FAIL:
                Toast.makeText(getContext(), R.string.moreapp_install_fail_reinstall, Toast.LENGTH_LONG).show();
                break;
            case MSG_SDCARD_MISSING:
                Toast.makeText(getContext(), R.string.moreapp_sdcard_not_exist, Toast.LENGTH_LONG).show();
                break;
            case MSG_DOWNLOAD_FAIL:
                Toast.makeText(getContext(), R.string.moreapp_download_fail, Toast.LENGTH_LONG).show();
                break;
            case MSG_PROGRESS_MAX:
                // arg1 carries the new maximum for the bar.
                int pmax = Integer.valueOf(msg.arg1);
                ProgressBar dpb = (ProgressBar) msg.obj;
                dpb.setMax(pmax);
                break;
            case MSG_PROGRESS_UPDATE:
                // For example, with progress at 40 and arg2 = 10, op 0 gives 50 and op 1 gives 10.
                int op = msg.arg1;
                int inc = Integer.valueOf(msg.arg2);
                ProgressBar pb = (ProgressBar) msg.obj;
                // op 0 adds to the current progress, op 1 sets it
                if (op == 0) pb.setProgress(pb.getProgress() + inc);
                else if (op == 1) pb.setProgress(inc);
                synchronized (this) {
                    // Once progress equals the maximum (say 200 of 200), the bar is reset and
                    // hidden and the installer is told about the URL. The file named by the URL's
                    // last segment in the download directory is then installed, and the return
                    // skips the call to super.
                    if (pb.getProgress() == pb.getMax()) {
                        pb.setProgress(0);
                        getInstallHelper().onDownloadComplete(getInstallUrl());
                        pb.setVisibility(View.GONE);
                        final File file = new File(getDownloadDir(), getFileName(getInstallUrl()));
                        getDownloader().installApkFile(file);
                        return;
                    }
                }
                break;
            }
            // This is reached by every message except a progress update that completes the
            // download.
            super.handleMessage(msg);
        }
    }

    /**
     * Besides its own list and downloader, construction replaces the shared static context and
     * download controller used by all instances.
     */
    public RecommendAppAdapter(Context context, List<PersonAppData> apps) {
        this.apps = apps;
        this.appContext = context;
        this.inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.downloadManager = new AppController(context);
        this.downloadTask = new AppDownloader(context);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size give null instead of throwing.
        return apps == null ? null :
                (position < apps.size()) ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up once per inflated row and cached in its tag, so recycled rows
        // skip findViewById.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_app_item_view,
                    parent, false);
            vh = new ViewHolder();
            vh.productImage = (ImageView) convertView
                    .findViewById(R.id.product_img);
            vh.productDesc = (TextView) convertView
                    .findViewById(R.id.product_desc);
            vh.statusButton = (Button) convertView
                    .findViewById(R.id.moreapp_status_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        convertView.setTag(R.id.tag_position, position);
        final PersonAppData app = apps.get(position);
        vh.productDesc.setText(((PersonAppData) getItem(position)).app_name);
        FaceHelper.loadPicByGlide(appContext,
                ((PersonAppData) getItem(position)).app_logo_url,
                null,
                R.drawable.app_default, vh.productImage);
        // The controller chooses the button's label from the app's state, and the click listener
        // compares against that label.
        downloadManager.updateAppButton(app, vh.statusButton);
        vh.statusButton.setTag(R.id.tag_position, position);
        vh.statusButton.setOnClickListener(statusClickListener);

        return convertView;
    }

    /**
     * This is the static entry point the anonymous listener uses to start a buy or install
     * request.
     */
    public static void updateStatus(RecommendAppAdapter adapter, PersonAppData app, View v, String status) {
        adapter.installApp(app, v, status);
    }

    /**
     * The enterprise code and employee id are read from the settings store rather than from the
     * adapter fields. In the callback, result status "0" means success: non-empty result data
     * becomes the app's install_status, a buy or install success message is posted according to
     * the requested status, and the updated app is broadcast. Any other result status posts the
     * matching failure message.
     */
    private void installApp(final PersonAppData app, final View v, final String status) {
        String empId = MyApplication.getApplicationInstance().settingsStore.getEmpId();
        String enterCode = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
        String phone = AccountData.getInstance().getBindphonenumber();
        String appId = app.app_id;
        String appType = app.app_type;
        NetworkRequestManager netTask = new NetworkRequestManager(appContext,
                new NetworkRequestManager.ResultCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        if ("0".equals(result.getStatus())) {
                            if (!StringUtils2.isEmpty((String) result.getData()))
                                app.install_status = (String) result.getData();
                            if ("0".equals(status)) {
                                handler.obtainMessage(MSG_BUY_SUCCESS, v).sendToTarget();
                            } else if ("1".equals(status)) {
                                handler.obtainMessage(MSG_INSTALL_SUCCESS, v).sendToTarget();
                            }

                            Intent intent = new Intent("ONCON_APP_STATUS_CHANGE");
                            intent.putExtra("app", app);
                            AppLifecycleManager.sendLocalBroadcast(getContext(), intent);
                        } else {
                            if ("0".equals(status)) {
                                handler.obtainMessage(MSG_BUY_FAIL, v).sendToTarget();
                            } else if ("1".equals(status)) {
                                handler.obtainMessage(MSG_INSTALL_FAIL).sendToTarget();
                            }
                        }
                    }
                });
        // The request runs without a progress dialog.
        netTask.setShowDialog(false);
        netTask.uploadContacts(enterCode, empId, phone, appId, appType, status);
    }

    /**
     * An app with no install URL starts nothing. The URL is stored statically before the thread
     * starts, so the handler can find the file when progress reaches the maximum.
     */
    private void downloadApp(PersonAppData app, ProgressBar appProgress) {
        if (TextUtils.isEmpty(app.app_install_url)) return;
        installUrl = app.app_install_url;
        DownloadThread downloadThread = new DownloadThread(this, appProgress);
        downloadThread.start();
        downloadTask.setDownloading(true);
    }

    /**
     * Null settings values become empty strings. If no member record matches the enterprise code
     * and the bound phone number, memberName and enterId keep their earlier values.
     */
    public void loadMemberInfo() {
        this.enterCode = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        this.empId = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        MemberData memData = memberDb.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
        if (memData != null) {
            this.memberName = StringUtils2.nullToEmpty(memData.name);
            this.enterId = StringUtils2.nullToEmpty(memData.enterid);
        }
    }

    public static class ViewHolder {
        public ImageView productImage;

        public TextView productDesc;

        public Button statusButton;
    }

    /**
     * These static accessors let StatusHandler, which holds only a weak reference, reach instance
     * and shared state.
     */
    public static AppDownloader getDownloadTask(RecommendAppAdapter adapter) {
        return adapter.downloadTask;
    }

    /**
     * This returns the text after the last '/': "a/b/c.apk" gives "c.apk", a string with no '/' is
     * returned whole, and a trailing '/' gives an empty string.
     */
    public static String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static StatusHandler getHandler(RecommendAppAdapter adapter) {
        return adapter.handler;
    }

    public static String getInstallUrl() {
        return installUrl;
    }

    public static File getDownloadDir() {
        return downloadDir;
    }

    /**
     * This replaces the shared directory used for every instance and returns the same value.
     */
    public static File setDownloadDir(File downloadDir) {
        RecommendAppAdapter.downloadDir = downloadDir;
        return downloadDir;
    }

    public static AppController getDownloader() {
        return downloadManager;
    }

    public static AppInstaller getInstallHelper() {
        return installHelper;
    }

    public static Context getContext() {
        return appContext;
    }

    public static AllAppHelper getAppDb(RecommendAppAdapter adapter) {
        return adapter.appDb;
    }

    public static List getApps(RecommendAppAdapter adapter) {
        return adapter.apps;
    }

    public static String getEnterCode(RecommendAppAdapter adapter) {
        return adapter.enterCode;
    }

    public static String getEmpId(RecommendAppAdapter adapter) {
        return adapter.empId;
    }

    public static String getMemberName(RecommendAppAdapter adapter) {
        return adapter.memberName;
    }

    public static String getEnterId(RecommendAppAdapter adapter) {
        return adapter.enterId;
    }

}
