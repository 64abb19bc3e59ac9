package unnamed;

import android.os.Environment;
import android.os.Message;
import android.widget.ProgressBar;

import com.ralreno.oncon.data.PersonAppData;

import java.io.File;

// 下载应用安装包，并通过handler通知进度和结果
public class DownloadThread extends Thread {

    public final AppListAdapter adapter;
    public final ProgressBar bar;
    public final PersonAppData data;

    public DownloadThread(AppListAdapter adapter, ProgressBar bar, PersonAppData data) {
        this.adapter = adapter;
        this.bar = bar;
        this.data = data;
    }

    @Override
    public void run() {
        // 检测sd卡状态
        String sdState = Environment.getExternalStorageState();
        if(sdState.equals(Environment.MEDIA_MOUNTED))
        {
            AppListAdapter.setDownloadDir(new File(PathUtils.getDownloadPath()));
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
