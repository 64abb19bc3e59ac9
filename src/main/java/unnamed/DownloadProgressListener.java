/*
 * Forwards a download's callbacks to the owning adapter's handler as messages, so progress bars
 * are changed on the handler's thread rather than on the download thread. A known size becomes
 * MSG_PROGRESS_MAX together with the bar, and each progress step becomes MSG_PROGRESS_UPDATE.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.data.PersonAppMixedViewData;

public class DownloadProgressListener implements AppDownloadListener
{
    public final DownloadThread downloadThread;

    public DownloadProgressListener(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void onSizeKnown(String url, int size)
    {
        // 发消息并传参数（下载文件的长度）
        Message msg = new Message();
        msg.what = AppListAdapter.MSG_PROGRESS_MAX;
        msg.arg1 = size;
        msg.obj = downloadThread.bar;
        AppListAdapter.getHandler(downloadThread.appListAdapter).sendMessage(msg);
    }

    @Override
    public void onDownloadProgress(String url, int progress, int flag) // 下载进行时回调
    {
        // 发消息并传参数（进度条走一小格）
        Message msg = new Message();
        msg.what = AppListAdapter.MSG_PROGRESS_UPDATE;
        // flag
        msg.arg1 = flag;
        // 长度数据
        msg.arg2 = progress;
        // The bar and the app data are bundled so the handler can install and report the right app
        // when the bar fills. The flag in arg1 tells the handler whether arg2 is an increment (0)
        // or an absolute value (1).
        PersonAppMixedViewData data = new PersonAppMixedViewData();
        data.downloadPB = downloadThread.bar;
        data.personAppData = downloadThread.data;
        msg.obj = data;
        AppListAdapter.getHandler(downloadThread.appListAdapter).sendMessage(msg);
    }
}
