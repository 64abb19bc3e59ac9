package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs one download on a thread named after its pool: streams url into "destination.tmp",
 * renames it when complete, and tells the request (progress, completion or failure). It stops
 * when cancelled or when its callback reports the owning task cancelled.
 */
public class DownloadWorker {

    /** The task that owns the worker. */
    public interface Callback {
        boolean isCancelled();
    }

    public final DownloadParams params;
    public final String url;
    public final Context context;
    public final DownloadRequest request;
    public Callback callback;
    private final DownloadTask transfer = new DownloadTask();

    public DownloadWorker(DownloadParams params, String url, Context context, DownloadRequest request) {
        this.params = params;
        this.url = url;
        this.context = context;
        this.request = request;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancel() {
        transfer.cancel();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, params.threadPoolName).start();
    }

    private void download() {
        final File file = new File(params.destination);
        final File tmp = new File(params.destination + ".tmp");
        final OutputStream out;
        try {
            out = new FileOutputStream(tmp);
        } catch (IOException e) {
            request.onFailed(DownloadResult.ErrorCode.file_io_exception);
            return;
        }
        NetRequest net = new NetRequest();
        net.url = url;
        if (params.userAgent != null) {
            net.headers.put("User-Agent", params.userAgent);
        }
        transfer.start(net, new Downloader.DownloadListener() {
            private boolean ioFailed;

            @Override
            public void onDownload(byte[] data, long downloadSize) {
                if (callback != null && callback.isCancelled()) {
                    transfer.cancel();
                    return;
                }
                try {
                    out.write(data);
                } catch (IOException e) {
                    ioFailed = true;
                    transfer.cancel();
                    return;
                }
                request.onProgress(downloadSize, -1);
            }

            @Override
            public void onException(Throwable t) {
                IoUtils.closeQuietly(out);
                tmp.delete();
                request.onFailed(DownloadResult.ErrorCode.network_exception);
            }

            @Override
            public void onFinish() {
                IoUtils.closeQuietly(out);
                file.delete();
                if (tmp.renameTo(file)) {
                    request.onCompleted(file);
                } else {
                    tmp.delete();
                    request.onFailed(DownloadResult.ErrorCode.file_io_exception);
                }
            }

            @Override
            public void onStop() {
                IoUtils.closeQuietly(out);
                tmp.delete();
                if (ioFailed) {
                    request.onFailed(DownloadResult.ErrorCode.file_io_exception);
                }
            }
        });
    }
}
