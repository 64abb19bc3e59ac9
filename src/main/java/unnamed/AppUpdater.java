/*
 * Checks an already fetched UpdateInfo against the running version, downloads the new APK on a
 * background thread, verifies it by file size and an optional SHA-256 checksum, and starts the
 * system installer. Callers set updateInfo through setUpdateInfo before calling checkUpdate,
 * because nearly every path reads it. The download thread posts progress, failure and finish
 * messages to handler, which updates a status notification, shows toasts or shows the install
 * dialog. Alerts that need app-level UI go out as local broadcasts with action ACTION_APP_UPDATE
 * and string extras such as ALERTTYPE. A force flag of "1" makes dialogs non-cancelable and sends
 * "com.exit.app" after a failed download or a started install.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

public class AppUpdater {
    public static final String TAG = "ob1";

    /** 应用程序更新广播动作ID。 */
    public static final String ACTION_APP_UPDATE = "com.ralreno.rhtx.action.APPUPDATE";

    /**
     * Created together with sInstallHelper on the first getInstance call.
     */
    public static AppUpdater sInstance;
    /**
     * checkUpdate type 1 uses this to test network availability before a silent download. It is
     * created only in getInstance, so that path needs the instance to come from there.
     */
    public static NetworkUtils2 sInstallHelper;

    /** 以字节为单位的下载缓冲区大小*/
    public static final int BUFFER_SIZE = 50 * 1024;

    /**
     * Message codes for handler. MSG_PROGRESS carries bytes done in arg1 and total bytes in arg2;
     * MSG_DOWNLOAD_FINISHED carries the APK File in obj.
     */
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_DISMISS = 1;
    public static final int MSG_DOWNLOAD_FINISHED = 100;
    public static final int MSG_UPDATE_FAILED = 101;
    public static final int MSG_APK_INVALID = 102;
    public static final int MSG_NOTIFY_FAILED = 105;

    /** 保存当前已检索更新信息的实例。*/
    public UpdateInfo updateInfo;
    public Notification notification;
    public NotificationManager notificationManager;
    /**
     * Created lazily on the UI thread in downloadApk and shown only for forced updates. The
     * download listener sends it code 1000 messages with a whole percent in arg1.
     */
    public DownloadProgressDialog progressDialog;
    /**
     * Built on the first showNotification and reused for every later notification.
     */
    public PendingIntent pendingIntent;

    /**
     * The context given to the first getInstance call, used for strings, broadcasts, preferences
     * and starting the installer.
     */
    public Context context;
    /** 保存存储在磁盘上的下载文件引用。*/
    public File downloadFile;
    /** 检查请求更新检查是否正在执行。*/
    public boolean isUpdating;

    public int status;
    /**
     * Last percentage computed for MSG_PROGRESS, from 0 to 100 with one decimal. showNotification
     * rounds it for the progress bar, so a failure notification still shows the last progress.
     */
    public double progressPercent;
    /**
     * Counts completed downloads of the current URL. downloadApk resets it to 0, and onComplete
     * reads it to allow one re-download after a checksum mismatch.
     */
    public int retryCount = 0;
    /**
     * One DownloadTask is reused for every download, and downloadApk overwrites its savePath, url,
     * bufferSize and listener before each start.
     */
    public DownloadTask downloader = new DownloadTask();
    public File installFile;
    public boolean isInstalling = false;

    /**
     * 通知处理程序。
     */
    public Handler handler = new Handler() {

        // The no-argument Handler is bound to the Looper of the thread that constructs this
        // AppUpdater, so messages posted from the download thread are handled there. The toasts
        // and dialogs below need that thread to be a UI thread.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PROGRESS:
                    // 处理进度消息。
                    NumberFormat formatter;
                    // Fraction done, e.g. arg1 = 512000 and arg2 = 1024000 give 0.5. The cast to
                    // double avoids integer division, which would give 0 until the download ends.
                    double percentage = (double)msg.arg1 / msg.arg2;
                    BigDecimal bg = new BigDecimal(percentage);
                    // Rounds the fraction to three places before scaling, so the percentage has
                    // one decimal, e.g. 1/3 gives 0.333 and then about 33.3. The double product
                    // can carry binary rounding noise.
                    progressPercent = bg.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                    // 将数字格式化为两个小数位数。
                    formatter = NumberFormat.getNumberInstance();
                    // Allowing at most two fraction digits hides that noise, so 33.3 prints as
                    // "33.3" and 50.0 as "50". Separators follow the default locale.
                    formatter.setMaximumFractionDigits(2);
                    final String numberString = formatter.format(progressPercent);
                    showNotification(String.format(context.getString(R.string.update_updating),
                            numberString + "%"));
                    break;
                case MSG_DISMISS:
                    cancelNotification();
                    break;
                case MSG_APK_INVALID:
                    Toast.makeText(context,
                            context.getString(R.string.apk_file_not_Integrated), Toast.LENGTH_LONG).show();
                    break;
                case MSG_UPDATE_FAILED:
                    Toast.makeText(context,
                            context.getString(R.string.update_failed), Toast.LENGTH_LONG).show();
                    break;
                case MSG_DOWNLOAD_FINISHED:
                    // The finished APK that onComplete sends when silent update is enabled.
                    final File file = (File)msg.obj;
                    // The dialog is attached to whatever activity localeManager reports as
                    // current, not to context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getApplicationInstance().localeManager.getCurrentActivity())
                            .setTitle(MyApplication.getApplicationInstance().getString(R.string.memo))
                            .setMessage(MyApplication.getApplicationInstance().getString(R.string.app_upd_downfinish));
                    // Forced update: touch and Back cannot cancel the dialog, and it offers only
                    // confirm, which installs.
                    if (TextUtils.equals("1", updateInfo.getForceFlag())) {
                        builder.setCancelable(false);
                        builder.setOnKeyListener(keyListener);
                        builder.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                installApk(file);
                            }
                        });
                    } else {
                        builder.setCancelable(true);
                        builder.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                installApk(file);
                            }
                        });
                        builder.setNegativeButton(MyApplication.getApplicationInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                    break;
                case MSG_NOTIFY_FAILED:
                    // Replaces the progress notification with the failure text; the bar still
                    // shows the last progressPercent.
                    cancelNotification();
                    showNotification(context.getString(R.string.update_failed));
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Used on forced dialogs. It consumes the Back key's first down or up event (repeat count 0),
     * so that event cannot dismiss the dialog. Other keys and repeated Back events return false
     * and are handled normally.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                return false;
            }
        }

    };

    /**
     * 使用指定的非空/有效上下文初始化新实例。
     *
     * @param context
     *            此参数不能为空。
     */
    public AppUpdater(Context context) {

        this.isUpdating = false; // 默认状态。

        this.context = context;
    }

    /**
     * Lazily creates the shared instance and sInstallHelper on the first call. Later calls return
     * that instance and ignore their context argument.
     */
    public static AppUpdater getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppUpdater(context);
            sInstallHelper = new NetworkUtils2(context);
        }

        return sInstance;
    }

    /**
     * 使用更新信息属性填充指定的{@link Intent}并广播
     * 它到应用程序侦听器。
     *
     * @param appUpdateIntent 要广播到应用程序范围侦听器的{@link Intent}。
     */
    private void sendUpdateAlert(Intent appUpdateIntent) {

        // Does nothing when no update info is set. Listeners read every extra as a string,
        // including CANCELABLE "true" and ISENFORCE, the raw force flag.
        if (updateInfo != null) {
            appUpdateIntent.putExtra("ALERTTYPE", "alertdialog");
            appUpdateIntent.putExtra("CANCELABLE", "true");
            appUpdateIntent.putExtra("UPDATE_TITLE",
                    context.getString(R.string.update_dialog_title));
            appUpdateIntent.putExtra("ALERT_INFO", "bUpdateAlert");
            appUpdateIntent.putExtra("UPDATE_CONTENT", updateInfo.getContent());
            appUpdateIntent.putExtra("UPDATE_URL", updateInfo.getUrl());
            appUpdateIntent.putExtra("ISENFORCE", updateInfo.getForceFlag());

            AppLifecycleManager.sendLocalBroadcast(context, appUpdateIntent);
        }

    }

    /**
     * 如果已下载的更新文件有效则显示安装对话框，
     * 否则广播更新提示。
     *
     * @param appUpdateIntent 携带更新信息和本地文件路径的{@link Intent}。
     */
    private void handleDownloadedFile(Intent appUpdateIntent) {
        try {
            // checkUpdate type 1 sets both extras. The path is downloadDir + version + the URL's
            // last segment.
            UpdateInfo info = (UpdateInfo) appUpdateIntent.getSerializableExtra("info");
            final String localFilePath = appUpdateIntent.getStringExtra("localFilePath");
            final File file = new File(localFilePath);
            // Valid means the file exists, is non-empty, has the size stored for this version and
            // matches the checksum when one is given.
            boolean isValid = isDownloadedFileValid(info, localFilePath);
            if (isValid) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getApplicationInstance().localeManager.getCurrentActivity())
                        .setTitle(MyApplication.getApplicationInstance().getString(R.string.memo))
                        .setMessage(MyApplication.getApplicationInstance().getString(R.string.app_upd_downfinish));
                // As in MSG_DOWNLOAD_FINISHED, a force flag of "1" leaves only a confirm button
                // and blocks Back.
                if (TextUtils.equals("1", updateInfo.getForceFlag())) {
                    builder.setCancelable(false);
                    builder.setOnKeyListener(keyListener);
                    builder.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            installApk(file);
                        }
                    });
                } else {
                    builder.setCancelable(true);
                    builder.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            installApk(file);
                        }
                    });
                    builder.setNegativeButton(MyApplication.getApplicationInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                builder.show();
            } else {
                // If the file is missing, incomplete or mismatched, the update prompt with content
                // and URL is broadcast instead of the dialog.
                sendUpdateAlert(appUpdateIntent);
            }
        } catch (Exception e) {}
    }

    /**
     * 广播网络超时的Toast提示。
     *
     * @param appUpdateIntent 要广播的{@link Intent}。
     */
    private void sendNetworkTimeoutToast(Intent appUpdateIntent) {
        // checkUpdate type 0 uses this when no update info is available.
        appUpdateIntent.putExtra("ALERTTYPE", "toast");
        appUpdateIntent.putExtra("UPDATE_CONTENT",
                context.getString(R.string.update_networktimeout));

        AppLifecycleManager.sendLocalBroadcast(context, appUpdateIntent);
    }

    /**
     * 设置当前的更新信息。
     *
     * @param info {@link UpdateInfo}, or {@code null}.
     */
    public void setUpdateInfo(UpdateInfo info) {
        updateInfo = info;
    }

    /**
     * 返回是否已设置更新信息。
     *
     * @return 已设置时为{@code true}，否则为{@code false}。
     */
    public boolean hasUpdateInfo() {
        return updateInfo != null;
    }

    /**
     * Displays a status notification.
     *
     * @param message
     *            The status message.
     */
    private void showNotification(String message) {
        // setPackage keeps this intent inside the app; the intent is wrapped into the
        // notification's PendingIntent.
        final Intent appUpdateIntent = new Intent(ACTION_APP_UPDATE);
        appUpdateIntent.setPackage(context.getPackageName());
        appUpdateIntent.putExtra("ALERTTYPE", "notification");

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (pendingIntent == null) {
            // Created on the first call and reused afterward, so later calls keep the first
            // intent.
            pendingIntent = PendingIntent.getService(context, 0, appUpdateIntent, 0);
        }

        NotificationCompat.Builder builder = NotificationBuilders.createBuilder(MyApplication.getApplicationInstance());

        builder.setSmallIcon(R.drawable.oncon_download_icon);
        builder.setContentText(message);
        // The bar shows progress out of 100 using the rounded progressPercent, e.g. 33.3 becomes
        // 33.
        builder.setProgress(100, (int) Math.round(progressPercent), false);
        builder.setContentIntent(pendingIntent);

        notification = builder.build();

        // The fixed id 3023 makes each call replace the previous notification and lets
        // cancelNotification remove it.
        notificationManager.notify(3023, notification);
    }

    /**
     * 下载应用程序更新的APK文件。 APK文件将被本地保存
     * 在设备上，以便在需要时安装。
     */
    private void downloadApk(String url) {
        // downloadApk runs on the thread created by startDownload, so UI work goes through this
        // activity or through handler.
        Activity activity = MyApplication.getApplicationInstance().localeManager.getCurrentActivity();
        // 更新应用程序需要sdcard。
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Alert for missing external storage: CANCELABLE is "false", UPDATE_URL is empty and
            // the download never starts.
            Intent appUpdateIntent = new Intent(ACTION_APP_UPDATE);
            appUpdateIntent.putExtra("ALERTTYPE", "alertdialog");
            appUpdateIntent.putExtra("CANCELABLE", "false"); // 不可消除。
            appUpdateIntent.putExtra("UPDATE_TITLE",
                    context.getString(R.string.update_dialog_title));
            appUpdateIntent.putExtra("ALERT_INFO", "noSdKardAlert");
            appUpdateIntent.putExtra("UPDATE_CONTENT",
                    context.getString(R.string.update_nosdcard));
            appUpdateIntent.putExtra("UPDATE_URL", "");
            appUpdateIntent.putExtra("ISENFORCE", updateInfo.getForceFlag());

            // 将提示信息发送到所有注册的应用程序侦听器。
            AppLifecycleManager.sendLocalBroadcast(context, appUpdateIntent);
            return;
        }

        // 仅处理网络URL。
        if (URLUtil.isNetworkUrl(url)) {
            // Only http or https URLs reach this point. Any other URL leaves the method with no
            // download and no message.
            try {
                // Forced updates block the UI with a progress dialog. It is created on the UI
                // thread because this code runs on the download thread.
                if (TextUtils.equals("1", updateInfo.getForceFlag())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog == null) {
                                progressDialog = new DownloadProgressDialog(activity);
                            }
                            progressDialog.show();
                        }
                    });
                }
                new UrlRequester().request(url, "get");
                // Splits the URL's last segment, e.g. ".../app-release.apk" gives ext "apk" and
                // fileName "app-release". With version "2.1" the path becomes downloadDir +
                // "2.1app-release.apk", the same path checkUpdate builds when the extension is
                // already lower case.
                String ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                final String localPath = AppPaths.downloadDir + updateInfo.getVersion() + fileName + "." + ext;
                downloadFile = new File(localPath);
                // 重置取消下载标志。
                MyApplication.cancelDownload = false;
                // Allows one re-download after a checksum mismatch; see onComplete.
                retryCount = 0;
                // The task is shared, so all of its settings are reset before every start.
                downloader.savePath = localPath;
                downloader.url = url;
                downloader.bufferSize = BUFFER_SIZE;
                downloader.listener = new DownloadTask.Listener() {
                    @Override
                    public void onProgress(long count, long current) {
                        // The progress dialog gets a whole percent, e.g. current 4567 of count
                        // 10000 gives 0.457, then 45.7, which is sent as 45 under code 1000.
                        if (AppConfig.isProgressEnabled) {
                            BigDecimal bg = new BigDecimal((double)current / count);
                            double progressPercent = bg.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;
                            if (progressDialog != null) {
                                Message msgHandler = new Message();
                                msgHandler.what = 1000;
                                msgHandler.arg1 = (int) progressPercent;
                                progressDialog.handler.sendMessage(msgHandler);
                            }
                        }
                        // Notification progress is sent only when silent update is off. The raw
                        // byte counts go to handler, which computes the percentage itself.
                        if (!MyApplication.getApplicationInstance().settingsStore.isSilentUpdateEnabled()) {
                            Message message = new Message();
                            message.what = MSG_PROGRESS;
                            message.arg1 = (int) current;
                            message.arg2 = (int) count;
                            handler.sendMessage(message);
                        }

                        // 收到取消请求时停止下载。
                        if (MyApplication.cancelDownload) {
                            // Cancellation is checked only inside progress callbacks, so a request
                            // takes effect at the next callback.
                            downloader.cancelled = true;
                        }
                    }

                    @Override
                    public void onError() {
                        // Always shows the failure toast. For forced updates it also closes the
                        // dialog and sends the app-exit broadcast.
                        handler.sendEmptyMessage(MSG_UPDATE_FAILED);
                        if (TextUtils.equals("1", updateInfo.getForceFlag())) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.exit.app");
                            AppLifecycleManager.sendLocalBroadcast(context, intent);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Counts this completion. The first checksum mismatch (count 1) deletes
                        // the file and downloads again; the second (count 2) deletes it and
                        // reports failure through onError.
                        retryCount++;
                        if (TextUtils.equals("1", updateInfo.getForceFlag()) && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        final File file = new File(localPath);
                        // An empty checksum skips verification. Otherwise the file's SHA-256 must
                        // equal the checksum exactly as a string.
                        if (!TextUtils.isEmpty(updateInfo.checksum) && !updateInfo.checksum.equals(FileHashUtil.computeHash(file, FileHashUtil.HashAlgorithm.SHA256))) {
                            if (retryCount <= 1) {
                                file.delete();
                                downloader.start(updateInfo.getVersion());
                            } else {
                                file.delete();
                                onError();
                            }
                        } else {
                            // With silent update off, the installer starts at once. With it on,
                            // handler first shows a dialog asking the user.
                            if (!MyApplication.getApplicationInstance().settingsStore.isSilentUpdateEnabled()) {
                                installApk(file);
                            } else {
                                Message message = Message.obtain();
                                message.what = MSG_DOWNLOAD_FINISHED;
                                message.obj = file;
                                handler.sendMessage(message);
                            }
                        }
                    }
                };
                // After start returns, the finally block clears isDownloading.
                downloader.start(updateInfo.getVersion());

            } catch (Exception e) {
                // Failures here are only logged, and the user sees no message.
                Log.logException(e);
            } finally {
                // 清除正在下载标志。
                MyApplication.isDownloading = false;
            }
        }
    }

    /**
     * Cancels the active notification.
     */
    private void cancelNotification() {

        // Does nothing before the first showNotification, while the manager is still null.
        if (notificationManager != null) {
            notificationManager.cancel(3023);
        }
    }

    /**
     * 安装由指定的应用程序更新APK {@code file}.
     *
     * @param file
     *            {@link File} APK使用的{@code file}不能为空。
     */
    private void installApk(File file) {
        try {
            if (file != null && file.exists()) {
                // Records the APK path under APP_INFOS/DOWNLOADFILEPATH. commit writes
                // synchronously, so the write is done before the installer starts.
                final SharedPreferences appInfo = context.getSharedPreferences("APP_INFOS", Context.MODE_PRIVATE);
                appInfo.edit().putString("DOWNLOADFILEPATH", file.getAbsolutePath()).commit();
                // From Android 8 the install permission is granted per app. Earlier versions use
                // the global unknown-sources setting, where 0 means off.
                boolean enabled = false;
                // 检查是否允许安装未知来源的应用。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enabled = context.getPackageManager().canRequestPackageInstalls();
                } else {
                    enabled = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0) != 0;
                }
                // If installation is not allowed, an alert is broadcast instead. Nothing is
                // installed and no exit broadcast is sent.
                if (!enabled) {
                    Intent appUpdateIntent = new Intent(AppUpdater.ACTION_APP_UPDATE);
                    appUpdateIntent.putExtra("ALERTTYPE", "alertdialog");
                    appUpdateIntent.putExtra("CANCELABLE", "true");
                    appUpdateIntent.putExtra("ALERT_INFO", "unknownAppAlert");
                    appUpdateIntent.putExtra("UPDATE_TITLE", context.getString(R.string.update_dialog_title));
                    appUpdateIntent.putExtra("UPDATE_CONTENT", context.getString(R.string.update_cannotinstall));
                    appUpdateIntent.putExtra("ISENFORCE", updateInfo.getForceFlag());
                    AppLifecycleManager.sendLocalBroadcast(context, appUpdateIntent);
                } else {
                    Intent intent = new Intent();

                    // NEW_TASK is required when context is not an Activity. The read grant lets
                    // the installer open a content Uri.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW); // 设置动作。
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String mimeType = getMimeType(file);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(contentUri, mimeType);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                    } else {
                        // Below Android 6 the intent names the package installer activity
                        // explicitly.
                        intent.setClassName("com.android.packageinstaller",
                                "com.android.packageinstaller.PackageInstallerActivity");
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                    }
                    // The progress notification is removed before the installer starts.
                    cancelNotification();
                    context.startActivity(intent);
                    // Forced update: asks the app to exit once the installer has been launched.
                    if (enabled && TextUtils.equals("1", updateInfo.getForceFlag())) {
                        Intent broadCastIntent = new Intent();
                        broadCastIntent.setAction("com.exit.app");
                        AppLifecycleManager.sendLocalBroadcast(context, broadCastIntent);
                    }
                }
            }
        }catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Broadcasts a Toast alert telling the user that no update is found.
     *
     * @param appUpdateIntent The intent to broadcast.
     */
    public void sendNoUpdateToast(Intent appUpdateIntent) {
        // checkUpdate type 0 uses this when the version matches or the version or URL is empty.
        appUpdateIntent.putExtra("ALERTTYPE", "toast");
        appUpdateIntent.putExtra("UPDATE_CONTENT",
                context.getString(R.string.update_noupdate));

        // Sends the message to all local application listeners.
        AppLifecycleManager.sendLocalBroadcast(context, appUpdateIntent);
    }

    /**
     * Starts the download operation in the background.
     *
     * @param url
     *            The url of the file.
     */
    public void startDownload(final String url) {

        // Each call runs the download on a new thread. isDownloading is set here and cleared in
        // downloadApk's finally block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 标记正在下载。
                MyApplication.isDownloading = true;
                downloadApk(url);
            }

        }).start();

    }

    /**
     * Returns the Multimedia MIME type {@link String} from the given file name.
     * 获得与资源文件后缀相匹配的类型
     *
     * @param file
     *            {@link File} to compute type from.
     * @return The Multipurpose Internet Mail Extensions type.
     */
    private String getMimeType(File file) {

        if (file != null && file.exists()) {

            String name = file.getName();
            String ext = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();

            String type = "";

            if (ext.equals("m4a") || ext.equals("mp3") || ext.equals("mid")
                    || ext.equals("xmf") || ext.equals("ogg") || ext.equals("wav")) {
                type = "audio";
            } else if (ext.equals("3gp") || ext.equals("mp4")) {
                type = "video";
            } else if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png")
                    || ext.equals("jpeg") || ext.equals("bmp")) {
                type = "image";
            } else if (ext.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "*";
            }
            if (!ext.equals("apk")) {
                type += "/*";
            }

            return type;
        }

        return null;

    }

    /**
     * 根据当前更新请求的状态设置更新标志。
     *
     * @param value {@code true} if updating is in progress, otherwise
     *              {@code false}.
     */
    public void setUpdating(boolean value) {
        isUpdating = value;
    }

    /**
     * Determines whether the downloaded file of a previous update request still
     * exists, is completely downloaded and matches the checksum if one is given.
     *
     * @return {@code true} if the downloaded file exists and is not corrupted, otherwise {@code false}.
     */
    private boolean isDownloadedFileValid(UpdateInfo updateInfo, String localFilePath) {
        // Missing info or an empty path counts as invalid.
        if (updateInfo == null || TextUtils.isEmpty(localFilePath)) {
            return false;
        }
        final File file = new File(localFilePath);
        // The loop body returns on its first pass, so this acts as a single check: the file
        // exists, is non-empty and has the length stored for this version.
        while (file.exists() && file.length() > 0
                && file.length() == MyApplication.getApplicationInstance().settingsStore.getFileSize(updateInfo.getVersion())) {
            if (TextUtils.isEmpty(updateInfo.checksum)) {
                return true;
            } else {
                return updateInfo.checksum.equals(FileHashUtil.computeHash(file, FileHashUtil.HashAlgorithm.SHA256));
            }
        }
        return false;
    }

    /**
     * Checks for a newer version of the application.
     *
     * @param type 0：提示检查结果；1：仅在有新版本时处理
     */
    public void checkUpdate(int type) {
        // Type 0 reports every outcome to the user; type 1 acts only when a newer version exists.
        final Intent appUpdateIntent = new Intent(ACTION_APP_UPDATE);
        final String version = AppConfig.currentVersion;
        switch (type) {
            case 0:
                // Missing update info is reported as a network timeout.
                if (updateInfo == null) {
                    sendNetworkTimeoutToast(appUpdateIntent);
                } else {
                    // Here any version string that differs from the current one counts as an
                    // update, not only a higher one.
                    if (!TextUtils.isEmpty(updateInfo.getVersion())
                            && !TextUtils.isEmpty(updateInfo.getUrl())
                            && !version.equals(updateInfo.getVersion())) {
                        // Path of a previous download, e.g. version "2.1" and a URL ending in
                        // "app-release.apk" give downloadDir + "2.1app-release.apk".
                        String localFilePath = AppPaths.downloadDir + updateInfo.getVersion() + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1);
                        File file = new File(localFilePath);
                        // A complete earlier download that matches the checksum, or has none, is
                        // installed without downloading again. Otherwise the update prompt is
                        // broadcast.
                        if (file.exists() && file.length() > 0 && file.length() == MyApplication.getApplicationInstance().settingsStore.getFileSize(updateInfo.getVersion())) {
                            if (TextUtils.isEmpty(updateInfo.checksum)) {
                                installApk(file);
                            } else if (updateInfo.checksum.equals(FileHashUtil.computeHash(file, FileHashUtil.HashAlgorithm.SHA256))) {
                                installApk(file);
                            } else {
                                sendUpdateAlert(appUpdateIntent);
                            }
                        } else {
                            sendUpdateAlert(appUpdateIntent);
                        }
                    } else {
                        sendNoUpdateToast(appUpdateIntent);
                    }
                }
                break;
            case 1:
                if (updateInfo != null && !StringUtils2.isEmpty(updateInfo.getVersion()) &&
                        !version.equals(updateInfo.getVersion())) {
                    // Unlike type 0, a differing version must also be newer according to
                    // isNewerVersion. An older server version is ignored with no message.
                    final boolean delta = UpdateInfo.isNewerVersion(version,
                            updateInfo.getVersion());
                    // These extras feed handleDownloadedFile; localFilePath matches the path
                    // downloadApk saves to.
                    appUpdateIntent.putExtra("appversion", updateInfo.getVersion());
                    appUpdateIntent.putExtra("url", updateInfo.getUrl());
                    appUpdateIntent.putExtra("info", updateInfo);
                    appUpdateIntent.putExtra("localFilePath", AppPaths.downloadDir
                            + updateInfo.getVersion() + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1));
                    appUpdateIntent.putExtra("isforce", updateInfo
                            .getForceFlag());
                    if (delta) { // check against the current version
                        // With silent update off or no network, a valid earlier download gets the
                        // install dialog and anything else gets the update prompt. Otherwise the
                        // APK is downloaded in the background, even if a valid file already
                        // exists.
                        if (!MyApplication.getApplicationInstance().settingsStore.isSilentUpdateEnabled()
                                || !sInstallHelper.isNetworkAvailable()) {
                            handleDownloadedFile(appUpdateIntent);
                        } else {
                            startDownload(updateInfo.getUrl());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
