/*
 * The constructor used picks the mode: the other mode's fields stay null, and run checks
 * appListAdapter to choose between the RecommendAppAdapter path and runForAppList. Both paths
 * first require mounted external storage. They then set the adapter class's static download
 * directory to a fixed folder and pass the static install URL to the adapter's downloader, along
 * with a listener that relays progress back through the handler. Failures become handler messages
 * instead of exceptions.
 */
package unnamed;

import android.os.Environment;
import android.os.Message;
import android.widget.ProgressBar;

import com.ralreno.oncon.data.PersonAppData;

import java.io.File;

/**
 * Downloads an app's install package and reports progress and result through the handler of the
 * adapter that started it: a RecommendAppAdapter, or an AppListAdapter (with the app's data).
 */
public class DownloadThread extends Thread {
    public final RecommendAppAdapter adapter;
    public final ProgressBar progressBar;

    public final AppListAdapter appListAdapter;
    public final ProgressBar bar;
    public final PersonAppData data;

    public DownloadThread(RecommendAppAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.appListAdapter = null;
        this.bar = null;
        this.data = null;
    }

    public DownloadThread(AppListAdapter adapter, ProgressBar bar, PersonAppData data) {
        this.adapter = null;
        this.progressBar = null;
        this.appListAdapter = adapter;
        this.bar = bar;
        this.data = data;
    }

    @Override
    public void run() {
        if (appListAdapter != null) {
            runForAppList();
            return;
        }
        // Storage that is not mounted sends code 5, which RecommendAppAdapter handles as
        // MSG_SDCARD_MISSING, and no download is tried.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Stored statically on RecommendAppAdapter so its handler can later find the finished
            // file under this directory.
            RecommendAppAdapter.setDownloadDir(new File(PathUtils.getExternalAppFilesDir()));
            try {
                RecommendAppAdapter.getDownloadTask(adapter)
                        .download(RecommendAppAdapter.getInstallUrl(), RecommendAppAdapter.getDownloadDir(), new ProgressListener(this));
            } catch (Exception e) {
                e.printStackTrace();
                // Code 6 is the adapter's MSG_DOWNLOAD_FAIL; any exception thrown out of download
                // ends up here.
                Message files = new Message();
                files.what = 6;
                RecommendAppAdapter.getHandler(adapter).sendMessage(files);
            }
        } else {
            Message installError = new Message();
            installError.what = 5;
            RecommendAppAdapter.getHandler(adapter).sendMessage(installError);
        }
    }

    // 下载应用安装包，并通过handler通知进度和结果
    private void runForAppList() {
        AppListAdapter adapter = this.appListAdapter;
        // 检测sd卡状态
        String sdState = Environment.getExternalStorageState();
        if(sdState.equals(Environment.MEDIA_MOUNTED))
        {
            // This path uses a different folder from the RecommendAppAdapter path and stores it on
            // AppListAdapter instead.
            AppListAdapter.setDownloadDir(new File(PathUtils.getOnconDownloadsDir()));
            try
            {
                AppListAdapter.getDownloader(adapter).download(AppListAdapter.getInstallUrl(), AppListAdapter.getDownloadDir(),new DownloadProgressListener(this));
            } catch (Exception e)
            {
                e.printStackTrace();
                // 发消息并传参数（下载失败）
                Message msg = new Message();
                msg.what = AppListAdapter.MSG_DOWNLOAD_FAIL;
                AppListAdapter.getHandler(adapter).sendMessage(msg);
            }
        } else {
            // 发消息并传参数（SD卡不存在或不可用）
            Message msg = new Message();
            msg.what = AppListAdapter.MSG_SDCARD_MISSING;
            AppListAdapter.getHandler(adapter).sendMessage(msg);
        }
    }
}
