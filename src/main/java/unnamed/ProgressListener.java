/*
 * Relays download events to the DownloadThread's RecommendAppAdapter handler, attaching the
 * thread's progress bar so the handler knows which bar to change.
 */
package unnamed;

import android.os.Message;

public class ProgressListener implements AppDownloadListener {
    public final DownloadThread downloadThread;

    public ProgressListener(DownloadThread thread) {
        this.downloadThread = thread;
    }

    @Override
    public void onSizeKnown(String url, int length) {
        Message progressMax = new Message();
        // Code 7 is MSG_PROGRESS_MAX; the handler makes length the bar's maximum.
        progressMax.what = 7;
        progressMax.arg1 = length;
        progressMax.obj = downloadThread.progressBar;
        RecommendAppAdapter.getHandler(downloadThread.adapter).sendMessage(progressMax);
    }

    @Override
    public void onProgressChanged(String url, int progress, int op) {
        Message progressUpdate = new Message();
        // Code 8 is MSG_PROGRESS_UPDATE; arg1 holds op and arg2 the amount, matching how the
        // handler reads them.
        progressUpdate.what = 8;
        progressUpdate.arg1 = op;
        progressUpdate.arg2 = progress;
        progressUpdate.obj = downloadThread.progressBar;
        RecommendAppAdapter.getHandler(downloadThread.adapter).sendMessage(progressUpdate);
    }
}
