package unnamed;

import android.os.Environment;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;

public class DownloadThread extends Thread {
    public final RecommendAppAdapter adapter;
    public final ProgressBar progressBar;

    public DownloadThread(RecommendAppAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RecommendAppAdapter.setDownloadDir(new File(PathUtils.getExternalAppFilesDir()));
            try {
                RecommendAppAdapter.getDownloadTask(adapter)
                        .download(RecommendAppAdapter.getInstallUrl(), RecommendAppAdapter.getDownloadDir(), new ProgressListener(this));
            } catch (Exception e) {
                e.printStackTrace();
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
}
