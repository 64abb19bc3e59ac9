/*
 * Opens a file from a chat, downloading it first when no usable local copy exists. onCreate reads
 * the "url", "name" and "path" extras and uses the given path if that file exists and is
 * non-empty. Otherwise it uses the download directory plus the url, but only when that path stays
 * inside the download directory. The action button's text doubles as the state (open, downloading,
 * retry). Downloads run on threads recorded in a static map keyed by local path. Progress and
 * completion arrive as broadcast strings through two local receivers into finishNoti, which posts
 * to StatusHandler so the button changes on the UI thread.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import unnamed.AppLifecycleManager;
import unnamed.BaseApi;
import unnamed.FileCopier;
import unnamed.MimeTypes;
import unnamed.PathUtils;
import unnamed.StringUtils2;

public class FileShowActivity extends BaseActivity {

    public Fastdfs fastdfs;
    public TextView nameText;
    public TextView actionButton;

    public OnNotiReceiver downloadedReceiver;
    public OnNotiReceiver downloadingReceiver;
    /**
     * The labels are read once; onClick compares the button text against them to choose an action.
     */
    public String openLabel = MyApplication.getInstance().getString(R.string.open_file);
    public String retryLabel = MyApplication.getInstance().getString(R.string.download_fail_retry);
    public String downloadingLabel = MyApplication.getInstance().getString(R.string.downloading);

    public static final int MSG_DOWNLOADED = 1;
    public static final int MSG_FAILED = 2;
    public static final int MSG_PROGRESS = 3;

    public class StatusHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DOWNLOADED:
                    actionButton.setText(openLabel);
                    break;

                case MSG_FAILED:
                    actionButton.setText(retryLabel);
                    break;

                case MSG_PROGRESS:
                    actionButton.setText((String) msg.obj);
            }

            super.handleMessage(msg);
        }
    }

    public StatusHandler handler = new StatusHandler();
    public String url;
    public String fileName;
    public String localPath;

    /**
     * Static, so it is shared across all instances of this screen; reopening the screen during a
     * download does not start a second thread for the same path.
     */
    public static HashMap<String, Thread> downloadThreads = new HashMap();

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.common_title_TV_left) {
            finish();
            return;
        }

        if (id == R.id.fileshow_btn) {
            // While the text is the open label, a click launches a viewer for localPath; a failure
            // shows a toast instead.
            if (openLabel.equals(actionButton.getText())) {
                try {
                    Intent i = MimeTypes.getOpenIntent(localPath);
                    startActivity(i);
                } catch (Exception e) {
                    Log.e(e);
                    toastToMessage(R.string.cant_open_file);
                }

                return;
            }

            if (downloadingLabel.equals(actionButton.getText())) {
                //ignore
                return;
            }

            if (retryLabel.equals(actionButton.getText())) {
                startDownload();
            }
        }
    }

    @Override
    public void onCreate(Bundle savInstanceState) {
        super.onCreate(savInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //listen for downloading
        IntentFilter doneFilter = new IntentFilter();
        doneFilter.addAction("ONCON_DOWNLOADED_FILE");
        downloadedReceiver = new OnNotiReceiver();
        // Both receivers deliver to this activity's finishNoti.
        downloadedReceiver.addListener("ONCON_DOWNLOADED_FILE", this);
        AppLifecycleManager.registerLocalReceiver(this, downloadedReceiver, doneFilter);

        IntentFilter progFilter = new IntentFilter();
        progFilter.addAction("ONCON_DOWNLOADING_FILE");
        downloadingReceiver = new OnNotiReceiver();
        downloadingReceiver.addListener("ONCON_DOWNLOADING_FILE", this);
        AppLifecycleManager.registerLocalReceiver(this, downloadingReceiver, progFilter);

        Bundle ext = getIntent().getExtras();

        url = ext.getString("url");
        fileName = ext.getString("name");
        localPath = ext.getString("path");

        setContentView(R.layout.fileshow);

        nameText = (TextView) findViewById(R.id.fileshow_name);
        nameText.setText(fileName);

        actionButton = (TextView) findViewById(R.id.fileshow_btn);

        File localFile = null;
        boolean localFileExists = false;
        boolean inDownloadDir = true;

        if (!StringUtils2.isEmpty(localPath)) {
            localFile = new File(localPath);
            // A zero-length file counts as missing, so it leads to a download.
            localFileExists = localFile.exists() && localFile.length() > 0;
        }

        if (!localFileExists) {
            //consider downloaded file
            String downloadDir = String.valueOf(PathUtils.getDownloadDir());
            // The url is appended as is; for example, a download directory "/x/dl/" and url
            // "a/b.pdf" give "/x/dl/a/b.pdf".
            localPath = downloadDir + url;
            localFile = new File(localPath);
            // A url that resolves outside the directory, such as one containing "../", fails this
            // check, so the file is neither opened nor downloaded.
            inDownloadDir = isInsideDir(downloadDir, localFile);
            localFileExists = inDownloadDir && localFile.exists() && localFile.length() > 0;
        }

        if (localFileExists) {
            //directly show downloaded file
            actionButton.setText(openLabel);
        } else {
            //download file
            if (StringUtils2.isEmpty(url) || !inDownloadDir) {
                //cannot download
            } else {
                File parentFile = localFile.getParentFile();
                // Creates missing parent directories so the download can write to localPath.
                if (!parentFile.exists()) parentFile.mkdirs();

                fastdfs = FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
                startDownload();
            }
        }
    }

    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/x/dl2/f" from matching the base
            // "/x/dl".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void startDownload() {
        actionButton.setText(downloadingLabel);

        // The button shows the downloading label even when a thread for this path is already
        // running and no new one starts.
        if (!downloadThreads.containsKey(localPath)) {
            Thread downloadThread = new Thread() {
                @Override
                public void run() {
                    //create download url
                    String downloadUrl = BaseApi.buildDownloadUrl(url);
                    //download file

                    try {
                        FileCopier.downloadFile(localPath,
                                downloadUrl);
                    } catch (Exception ex) {
                        //failed for error
                        //refresh UI
                        handler.sendEmptyMessage(MSG_FAILED);
                    } finally {
                        // Removing the entry in finally lets a later retry start a new thread,
                        // whether the download succeeded or failed.
                        downloadThreads.remove(localPath);
                    }
                }
            };

            downloadThreads.put(localPath, downloadThread);

            downloadThread.start();
        }
    }

    /**
     * 下载状态通知
     */
    @Override
    public void finishNoti(String action) {
        // The action string is split on "|": field 0 is the action, field 1 the path, and notices
        // for other paths are ignored.
        String[] array = action.split("\\|");
        if (localPath.equals(array[1])) {
            if ("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(array[0])) {
                //refresh status tip
                handler.sendEmptyMessage(MSG_DOWNLOADED);
            } else if ("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(array[0])) {
                try {
                    DecimalFormat df = new DecimalFormat("0%");
                    // Progress is field 3 divided by field 2; for example,
                    // "ONCON_DOWNLOADING_FILE|/p|200|50" gives 0.25, shown as "(25%)".
                    handler.obtainMessage(MSG_PROGRESS, downloadingLabel + "("
                            + df.format(Float.parseFloat(array[3]) / Float.parseFloat(array[2])) + ")").sendToTarget();
                } catch (Exception ex) {
                    // A malformed notice, such as a missing or non-numeric field, turns the button
                    // to retry.
                    handler.sendEmptyMessage(MSG_FAILED);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the receivers are removed; a running download thread continues and stays in the
        // static map until it ends.
        AppLifecycleManager.unregisterLocalReceiver(this, downloadedReceiver);
        AppLifecycleManager.unregisterLocalReceiver(this, downloadingReceiver);

        super.onDestroy();
    }
}
