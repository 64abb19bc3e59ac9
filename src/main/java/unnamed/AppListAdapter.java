/*
 * Backs a list of apps with one row each (icon, name, remarks, rating, status button and progress
 * bar) and drives the buy, download, install and launch actions for those rows. Clicks read the
 * row position stored as a view tag, then either call the server through NetworkRequestManager or
 * start a DownloadThread. Every result comes back as a message to AppListHandler, which updates
 * the button, the database through AllAppHelper and the hosting activity on the handler's thread.
 * The install URL, download directory, installer and controller are static, so all adapter
 * instances share them and the last value written wins. Download progress also arrives as
 * messages; when a bar reaches its maximum, the download count is reported and the install starts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.activity.appcenter.BuyAppGrantEmpActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppMixedViewData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppListAdapter extends BaseAdapter
{

    public String enterCode; // 包含员工信息的企业号
    public String empId;// 员工号
    public String memberName;// 员工名称
    /**
     * Like memberName, this is set only when loadMemberInfo finds a member row for the enter code
     * and bound phone; otherwise it keeps its previous value, which starts as null.
     */
    public String enterId;
    public Context context;
    public ArrayList<PersonAppData> appList;
    // APP 下载时需要更新相应的progress
    public Map<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();

    // 要下载的url
    public static String installUrl;
    // app 下载保存的地址
    public static File downloadDir;
    /**
     * Directory prefix for cached icon files; loadAppIcon appends "<app_id>_<icon name>" to it
     * directly, without inserting a separator.
     */
    public String basePath;

    // app 下载器
    public AppDownloader downloader;
    // app 安装器
    public static AppInstaller appInstaller;
    // app操作器，其中包含了安装后的打开等逻辑
    public static AppController appOperator;
    // 所有APP 本地数据库操作帮助类
    public AllAppHelper allAppHelper;

    // handler 的消息标识
    public final static int MSG_BUY_SUCCESS = 1;
    public final static int MSG_BUY_FAIL = 2;
    public final static int MSG_INSTALL_SUCCESS = 3;
    public final static int MSG_INSTALL_FAIL = 4;
    public final static int MSG_SDCARD_MISSING = 5;
    public final static int MSG_DOWNLOAD_FAIL = 6;
    /**
     * MSG_PROGRESS_MAX and MSG_PROGRESS_UPDATE are posted by DownloadProgressListener, and
     * MSG_REFRESH is posted by incrementDownloadCount; the buy and install codes come from
     * updateAppStatus.
     */
    public final static int MSG_PROGRESS_MAX = 7;
    public final static int MSG_PROGRESS_UPDATE = 8;
    public final static int MSG_REFRESH = 9;

    // 成员数据
    public MemberHelper memberHelper;

    /**
     * Caches a row's child views and is stored as the row view's plain tag, so a recycled
     * convertView skips the findViewById lookups.
     */
    public static class ViewHolder
    {
        public ImageView icon;
        public TextView nameView;
        public TextView descView;
        public Button statusButton;
        public ProgressBar progressBar;
        public RatingBar ratingBar;
    }
    /**
     * Per-adapter handler; network and download callbacks post here so that UI changes run on the
     * looper of the thread that created the adapter.
     */
    public AppListHandler handler;

    /**
     * Builds the helpers keyed by the current account's username and reassigns the static
     * appOperator and appInstaller, replacing those of any earlier adapter. loadMemberInfo needs
     * memberHelper, which is why it runs last.
     */
    public AppListAdapter(Context context, ArrayList<PersonAppData> list) {
        this.context = context;
        this.appList = list;
        appOperator = new AppController(this.context);
        allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
        handler = new AppListHandler(this);
        downloader = new AppDownloader(context);
        appInstaller = new AppInstaller(this.context);
        basePath = PathUtils.getBasePath();
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        loadMemberInfo();
    }

    /**
     * Turns result and progress messages into UI work; the adapter is fetched from the weak
     * reference anew for each message.
     */
    public class AppListHandler extends Handler
    {
        public WeakReference<AppListAdapter> rf;

        public AppListHandler(AppListAdapter adapter) {
            rf = new WeakReference<AppListAdapter>(adapter);

        }

        @Override
        public void handleMessage(Message msg)
        {
            AppListAdapter adapter = rf.get();
            switch (msg.what)
            {
                case MSG_BUY_SUCCESS:
                    AppRefresher.dismissProgress();
                    Toast.makeText(context,
                            R.string.moreapp_buy_seccuss,
                            Toast.LENGTH_LONG).show();
                    // msg.obj is the clicked Button, and its tag_position set in getView selects
                    // the list entry. The cast below requires the adapter's context to be a
                    // MoreAppByClassActivity; it is told status "0", and the entry is then saved
                    // through AllAppHelper.
                    Button buyButton = (Button) msg.obj;
                    int buy_position = (Integer) buyButton.getTag(R.id.tag_position);

                    PersonAppData personAppData_buy = (PersonAppData) getAppList(adapter).get(buy_position);
                    appOperator.updateAppButton(personAppData_buy, buyButton);
                    ((MoreAppByClassActivity) getContext(adapter)).updateInstallStatus(personAppData_buy, "0");
                    getAllAppHelper(adapter).updAppStatus(personAppData_buy);
                    break;
                case MSG_BUY_FAIL:
                    Toast.makeText(context,
                            R.string.moreapp_buy_fail_rebuy,
                            Toast.LENGTH_LONG).show();

                    break;
                case MSG_INSTALL_SUCCESS:
                    AppRefresher.dismissProgress();
                    Button instButton = (Button) msg.obj;
                    int inst_position = (Integer) instButton.getTag(R.id.tag_position);
                    PersonAppData personAppData_inst = (PersonAppData) getAppList(adapter).get(inst_position);

                    appOperator.updateAppButton(personAppData_inst, instButton);
                    ((MoreAppByClassActivity) getContext(adapter)).updateInstallStatus(personAppData_inst, "2");
                    getAllAppHelper(adapter).updAppStatus(personAppData_inst);

                    // Only web apps report the download count at this point; other types report it
                    // in MSG_PROGRESS_UPDATE when their bar reaches its maximum.
                    if ("web".equals(personAppData_inst.app_type))
                    {
                        reportDownload(AppListAdapter.this, personAppData_inst);
                    }
                    break;
                case MSG_INSTALL_FAIL:
                    Toast.makeText(context,
                            R.string.moreapp_install_fail_reinstall,
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_SDCARD_MISSING:
                    Toast.makeText(context,
                            R.string.moreapp_sdcard_not_exist,
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_DOWNLOAD_FAIL:
                    Toast.makeText(context,
                            R.string.moreapp_download_fail,
                            Toast.LENGTH_LONG).show();

                    break;
                case MSG_PROGRESS_MAX:
                    // arg1 carries the file size from onSizeKnown and becomes the bar maximum, so
                    // later progress values use the same units.
                    int maxValue = Integer.valueOf(msg.arg1);
                    ProgressBar mb = (ProgressBar) msg.obj;
                    mb.setMax(maxValue);

                    break;
                case MSG_PROGRESS_UPDATE:
                    int flag = msg.arg1;
                    int increment = Integer.valueOf(msg.arg2);
                    PersonAppMixedViewData ppmvd = (PersonAppMixedViewData) msg.obj;
                    ProgressBar pb = ppmvd.downloadPB;
                    PersonAppData personAppData = ppmvd.personAppData;

                    // Flag 0 adds arg2 to the current progress and flag 1 sets it outright; any
                    // other flag leaves the bar unchanged. Example: max 1000, progress 900, flag 0
                    // with 100 gives 1000, which equals the max, so the count is reported and the
                    // install below runs.
                    if (0 == flag)
                    {
                        pb.setProgress(pb.getProgress() + increment);
                    } else if (1 == flag)
                    {
                        pb.setProgress(increment);
                    }

                    if (pb.getProgress() == pb.getMax())
                    {
                        reportDownload(AppListAdapter.this, personAppData);
                    }

                    // Completion is checked again under the lock. The bar is reset to 0 before
                    // installing, so a later incremental message cannot find it still full. The
                    // return skips super.handleMessage.
                    synchronized (this)
                    {
                        if (pb.getProgress() == pb.getMax())
                        {
                            pb.setProgress(0);
                            appInstaller.prepareInstall(getInstallUrl());
                            pb.setVisibility(View.GONE);

                            // 下载完成自动安装
                            File installApkFile = new File(getDownloadDir(), getFileNameFromUrl(getInstallUrl()));

                            // The APK is located from the static installUrl, which holds the URL
                            // set by the most recent beginDownload call. Native apps go through
                            // appOperator.installApkFile. Plugins are loaded by the package name
                            // read from the APK, a broadcast refreshes the home screen's app list,
                            // and the app is launched with the current member's details. Other
                            // types install nothing here.
                            if ("native".equals(personAppData.app_type))
                            {
                                appOperator.installApkFile(installApkFile);
                            } else if ("plugin".equals(personAppData.app_type))
                            {
                                PluginManager mPluginManager = PluginManager.getInstance(getContext(AppListAdapter.this));

                                PackageInfo packageInfo = PackageInfoReader.readPackageInfo(
                                        getContext(AppListAdapter.this),
                                        installApkFile.getAbsolutePath());

                                mPluginManager.loadPlugin(packageInfo.packageName);
                                // 发送广播刷新首页我的应用
                                Intent intent = new Intent("ONCON_MYAPP_CHANGEED");
                                AppLifecycleManager.broadcastIntent(intent);

                                MemberData memberData = new MemberData();
                                memberData.name = getMemberName(AppListAdapter.this);
                                memberData.mobile = AccountData.getInstance().getBindphonenumber();
                                memberData.enter_code = getEnterCode(AppListAdapter.this);
                                memberData.empid = getEmpId(AppListAdapter.this);
                                memberData.enterid = getEnterId(AppListAdapter.this);
                                appOperator.launchAppWithMember(personAppData, memberData);
                            }
                            return;
                        }
                    }
                    break;
                case MSG_REFRESH:
                    // Sent after a download count has been incremented, so the rows redraw showing
                    // the new count.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }

    @Override
    public int getCount()
    {
        // A null list is shown as empty.
        return appList == null ? 0 : appList.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        // Returns null past the end instead of throwing; a negative position still reaches
        // ArrayList.get and throws.
        return appList != null && arg0 < appList.size() ? appList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0)
    {
        // The position itself is the id, so ids do not stay with an app when the list changes.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            // The row is inflated without a parent. A holder is created once for each new row view
            // and is reused through the view's tag afterwards.
            convertView = LayoutInflater.from(context).inflate(R.layout.moreapp_item, null);

            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.moreapp_head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.moreapp_name);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.moreapp_desc);
            viewHolder.statusButton = (Button) convertView.findViewById(R.id.moreapp_status_btn);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadPB);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.moreapp_rating);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 将item的位置保存到tag中以后使用
        convertView.setTag(R.id.tag_position, (position));

        final PersonAppData appData = this.appList.get(position);
        // 加载app icon
        loadAppIcon(appData, viewHolder.icon);
        viewHolder.nameView.setText(appData.app_name);
        viewHolder.descView.setText(appData.app_remarks);
        // A non-empty grade must parse as a float. An empty grade leaves the recycled bar's
        // previous rating in place.
        if (!TextUtils.isEmpty(appData.grade))
            viewHolder.ratingBar.setRating(Float.parseFloat(appData.grade));

        appOperator.setInstallButtonLabel(appData, viewHolder.statusButton);
        // Maps the bound position to this row's bar so downloadClickListener can find it from the
        // clicked button's tag_position; when a row is recycled, its bar is mapped again under the
        // new position.
        progressBars.put(position, viewHolder.progressBar);
        // The handler reads this tag to find which entry a buy or install result belongs to.
        viewHolder.statusButton.setTag(R.id.tag_position, position);

        // Statuses "1" and "2" force the button to enabled; for any other status the button's
        // enabled state is not changed here.
        if (!"0".equals(appData.install_status))
        {
            if ("1".equals(appData.install_status) || "2".equals(appData.install_status))
            {
                viewHolder.statusButton.setEnabled(true);
            }
        }

        // This replaces any earlier listener on the recycled button. Every click opens
        // BuyAppGrantEmpActivity with the row's PersonAppData as the "data" extra.
        viewHolder.statusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(context, BuyAppGrantEmpActivity.class);
                intent.putExtra("data", appData);
                context.startActivity(intent);
            }});
        return convertView;
    }

    /**
     * Sets the shared directory in which downloaded APKs are looked up for installation, and
     * returns the directory.
     */
    public static File setDownloadDir(File downloadDir) {
        AppListAdapter.downloadDir = downloadDir;
        return AppListAdapter.downloadDir;
    }

    public static File getDownloadDir() {
        return downloadDir;
    }

    /**
     * These static accessors take the adapter explicitly so that the handler,
     * DownloadProgressListener and DownloadThread can reach its fields.
     */
    public static Context getContext(AppListAdapter adapter) {
        return adapter.context;
    }

    public static AppDownloader getDownloader(AppListAdapter adapter) {
        return adapter.downloader;
    }

    public static AllAppHelper getAllAppHelper(AppListAdapter adapter) {
        return adapter.allAppHelper;
    }

    /**
     * Returns the raw list; callers cast each item to PersonAppData.
     */
    public static ArrayList getAppList(AppListAdapter adapter) {
        return adapter.appList;
    }

    public static AppInstaller getAppInstaller() {
        return appInstaller;
    }

    public static AppController getAppOperator() {
        return appOperator;
    }

    public static AppListHandler getHandler(AppListAdapter adapter) {
        return adapter.handler;
    }

    public static String getInstallUrl() {
        return installUrl;
    }

    public static String getMemberName(AppListAdapter adapter) {
        return adapter.memberName;
    }

    public static String getEnterCode(AppListAdapter adapter) {
        return adapter.enterCode;
    }

    public static String getEmpId(AppListAdapter adapter) {
        return adapter.empId;
    }

    public static String getEnterId(AppListAdapter adapter) {
        return adapter.enterId;
    }

    /**
     * Reports a buy (action "0") or an install (action "1") to the server without showing a
     * dialog, then posts the outcome to the handler. On code "0", a non-empty data string becomes
     * the new install_status before the message is sent, so the handler sees the updated status.
     * Any other action value posts nothing.
     */
    private void updateAppStatus(final PersonAppData personAppData, final View button, final String action)
    {

        NetworkRequestManager ta = new NetworkRequestManager(context,
                new NetworkRequestManager.ResultCallback()
                {

                    @Override
                    public void finish(ApiResult apiResult)
                    {
                        if ("0".equals(apiResult.getCode()))
                        {
                            if (!StringUtils2.isNullOrEmpty((String) apiResult.getData()))
                            {
                                personAppData.install_status = (String) apiResult.getData();
                            }
                            if ("0".equals(action))
                            {
                                getHandler(AppListAdapter.this)
                                        .obtainMessage(MSG_BUY_SUCCESS,
                                                button).sendToTarget();
                            } else if ("1".equals(action))
                            {
                                getHandler(AppListAdapter.this)
                                        .obtainMessage(MSG_INSTALL_SUCCESS,
                                                button).sendToTarget();
                            }
                        } else
                        {
                            if ("0".equals(action))
                            {
                                getHandler(AppListAdapter.this)
                                        .obtainMessage(MSG_BUY_FAIL,
                                                button)
                                        .sendToTarget();
                            } else if ("1".equals(action))
                            {
                                // Unlike the buy-failure message, the install-failure message
                                // carries no button; the handler only shows a toast for either
                                // one.
                                getHandler(AppListAdapter.this)
                                        .obtainMessage(MSG_INSTALL_FAIL)
                                        .sendToTarget();
                            }
                        }
                    }
                });
        ta.setShowDialog(false);
        ta.uploadContacts(
                MyApplication.getApplicationInstance().settingsStore.getEnterCode(),
                MyApplication.getApplicationInstance().settingsStore.getEmpId(),
                AccountData.getInstance().getBindphonenumber(),
                personAppData.app_id,
                personAppData.app_type,
                action);
    }

    // app 下载数加一
    private void incrementDownloadCount(final PersonAppData personAppData)
    {
        // Sends the count request with action "1", and only a reply with code "0" changes the
        // local count. Example: download_times "5" becomes "6" and MSG_REFRESH redraws the list. A
        // non-numeric count throws NumberFormatException inside the callback.
        NetworkRequestManager ta = new NetworkRequestManager(
                context,
                new NetworkRequestManager.ResultCallback()
                {

                    @Override
                    public void finish(ApiResult apiResult)
                    {
                        if ("0".equals(apiResult.getCode()))
                        {
                            personAppData.download_times = String.valueOf(Integer.parseInt(personAppData.download_times) + 1);
                            getHandler(AppListAdapter.this).sendEmptyMessage(MSG_REFRESH);
                        }
                    }
                });
        ta.setShowDialog(false);
        ta.submitProfile(
                MyApplication.getApplicationInstance().settingsStore.getEnterCode(),
                MyApplication.getApplicationInstance().settingsStore.getEmpId(),
                AccountData.getInstance().getBindphonenumber(),
                personAppData.app_id, personAppData.app_type,
                "1");
    }

    private void loadAppIcon(PersonAppData personAppData, ImageView imageView)
    {
        // The cache name is app_id plus the last path segment of the logo URL. For example, app_id
        // "42" with logo "img/logo.png" gives basePath + "42_logo.png", so apps whose icons share
        // a file name do not collide. A null app_logo_url throws.
        String[] iconStrs = personAppData.app_logo_url.split("/");
        String iconName = iconStrs[iconStrs.length - 1];
        // 综合考虑应该取app_id + 下载串的
        String app_id = personAppData.app_id;
        app_id += "_" + iconName;
        String localPath = basePath + app_id;

        String dns_url = personAppData.app_logo_url;
        FaceHelper.loadPicByGlide(context, dns_url, localPath, R.drawable.app_default, imageView);
    }

    private void beginDownload(PersonAppData personAppData, ProgressBar downloadPB)
    {
        // An app without an install URL is skipped silently. installUrl is written before the
        // thread starts, so the completion handler builds the file name from this app's URL.
        if (TextUtils.isEmpty(personAppData.app_install_url))
            return;
        installUrl = personAppData.app_install_url;
        DownloadThread downloadThread = new DownloadThread(this, downloadPB, personAppData);
        downloadThread.start();
        downloader.setDownloading(true);
    }

    /**
     * Reads the enter code and emp id from settings, turning null into empty, then looks up the
     * member by enter code and bound phone number. If no member is found, memberName and enterId
     * are left as they were.
     */
    public void loadMemberInfo()
    {
        enterCode = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
        empId = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        MemberData data = memberHelper.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
        if (data != null)
        {
            memberName = StringUtils2.nullToEmpty(data.name);
            enterId = StringUtils2.nullToEmpty(data.enterid);
        }

    }

    // 取出文件名。
    static public String getFileNameFromUrl(String urlStr)
    {
        // Returns the text after the last slash, so "a/b/app.apk" gives "app.apk". With no slash,
        // lastIndexOf returns -1 and the whole string comes back. A null URL throws.
        return urlStr.substring(urlStr.lastIndexOf("/") + 1);
    }

    /**
     * Acts on install_status. "0" sends a buy request. "1" downloads when the label reads download
     * or upgrade, and otherwise launches the app. "2" always sends an install request and then,
     * for a native app not installed locally, either downloads or launches in the same way.
     */
    public View.OnClickListener downloadClickListener = new View.OnClickListener()
    {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(final View v)
        {
            // Rapid repeat clicks are dropped.
            if (ClickGuard.isFastClick())
                return;
            String paused = getContext(AppListAdapter.this).getResources().getString(R.string.moreapp_pause);
            final Button button = (Button) v;
            // The button shows the pause label while a download runs, so clicking it stops the
            // downloader and restores the download label instead of starting anything.
            if (paused.equals(button.getText()))
            {
                downloader.setDownloading(false);
                button.setText(R.string.download);
                return;
            }

            final int downloadPosition = (Integer) v.getTag(R.id.tag_position);
            // The bar comes from the map filled in getView, keyed by the position tag that getView
            // also set on this button.
            final ProgressBar bar = progressBars.get(downloadPosition);
            PersonAppData personAppData = (PersonAppData) getAppList(AppListAdapter.this).get(downloadPosition);
            // Member details passed to the app when it is launched from either status branch.
            final MemberData data = new MemberData();
            data.name = getMemberName(AppListAdapter.this);
            data.mobile = AccountData.getInstance().getBindphonenumber();
            data.enter_code = getEnterCode(AppListAdapter.this);
            data.empid = getEmpId(AppListAdapter.this);
            data.enterid = getEnterId(AppListAdapter.this);
            if ("0".equals(personAppData.install_status))
            {
                updateAppStatus(personAppData, v, "0");

            } else if ("1".equals(personAppData.install_status))
            {

                // 当button为download或upgrade状态的时候，点击要重新进行下载，其他情况进入应用
                if (context.getResources().getString(R.string.download).equals(button.getText())
                        || context.getResources().getString(R.string.upgrade).equals(button.getText()))
                {
                    startDownload(AppListAdapter.this, personAppData, bar);
                    // The bar is shown and the label switched to pause right after the thread
                    // starts, which arms the pause branch above for the next click.
                    bar.setVisibility(View.VISIBLE);
                    button.setText(R.string.moreapp_pause);

                } else
                {
                    appOperator.launchAppWithMember(personAppData, data);
                }

            } else if ("2".equals(personAppData.install_status))
            {
                updateAppStatus(personAppData, v, "1");

                if ("native".equals(personAppData.app_type) && (!personAppData.localInstalled))
                {

                    // 当button为download或upgrade状态的时候，点击要重新进行下载，其他情况进入应用
                    if (context.getResources().getString(R.string.download).equals(button.getText())
                            || context.getResources().getString(R.string.upgrade).equals(button.getText()))
                    {
                        startDownload(AppListAdapter.this, personAppData, bar);
                        bar.setVisibility(View.VISIBLE);
                        button.setText(R.string.moreapp_pause);

                    } else
                    {
                        appOperator.launchAppWithMember(personAppData, data);
                    }
                }
            }
        }
    };

    /**
     * Static bridges that let code holding an adapter reference trigger the private request and
     * download methods.
     */
    public static void updateAppStatus(AppListAdapter adapter, PersonAppData personAppData, View v, String status) {
        adapter.updateAppStatus(personAppData, v, status);
    }

    public static void startDownload(AppListAdapter adapter, PersonAppData personAppData, ProgressBar downloadPB) {
        adapter.beginDownload(personAppData, downloadPB);
    }

    public static void reportDownload(AppListAdapter adapter, PersonAppData personAppData) {
        adapter.incrementDownloadCount(personAppData);
    }
}
