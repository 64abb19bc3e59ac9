/*
 * Wraps a NetRequest for a download. The constructor sets the protocol and degrade ability, and
 * each download call creates a fresh DownloadTask with the stored limits. The task is kept in a
 * field so cancel can stop the most recent download; calling cancel before any download does
 * nothing.
 */
package unnamed;

/**
 * 封装Downloader的请求
 */
public class Downloader {

    public interface DownloadListener {
        public void onDownload(byte[] data, long downloadSize);
        // 请求出错时回调
        public void onException(Throwable t);
        public void onFinish();
        // 停止请求时回调
        public void onStop();
    }

    // 请求参数
    public NetRequest request;
    public long maxSize;
    public long connectTimeout;
    // 下载的task
    public DownloadTask task;

    /**
     * Gives the same settings as the byte overload: connectTimeout 0, maxSize -1 and plain HTTP.
     */
    public Downloader(NetRequest url) {
        this(url, 0, -1, false);
    }

    public Downloader(NetRequest request, byte unused) {
        this(request, 0L, -1L, false);
    }

    /**
     *
     * @param isHttps 是否是https
     */
    public Downloader(NetRequest request, long connectTimeout, long maxSize, boolean isHttps) {
        // The caller's request object is modified in place, so the protocol and degrade ability
        // set here stay on it after construction.
        this.request = request;
        this.connectTimeout = connectTimeout;
        this.maxSize = maxSize;
        this.request.setHttpProtocol(isHttps ? NetRequest.HttpProtocol.HTTPS : NetRequest.HttpProtocol.HTTP);
        this.request.setDegradeAbility(NetRequest.DegradeAbility.SINGLE);
    }

    public final void download(DownloadListener downloadListener) {
        try {
            task = new DownloadTask();
            task.setMaxSize(this.maxSize);
            task.setConnectTimeout(this.connectTimeout);
            RequestManager.getInstance();
            // The degrade type is chosen on each call: NEVER_GRADE when RequestManager says this
            // request must never degrade, DEGRADE_ONLY otherwise.
            if (RequestManager.shouldNeverDegrade(this.request)) {
                this.request.setDegradeType(NetRequest.DegradeType.NEVER_GRADE);
                task.start(this.request, downloadListener);
            } else {
                this.request.setDegradeType(NetRequest.DegradeType.DEGRADE_ONLY);
                task.start(this.request, downloadListener);
            }
        } catch (Exception e) {
            // Failures while starting the task are printed and reported to the listener.
            e.printStackTrace();
            if (downloadListener != null) {
                downloadListener.onException(e);
            }
        }
    }

    public final void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
