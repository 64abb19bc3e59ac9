package unnamed;

/** What a DownloadWorker needs: the address, the user agent, the destination and the pool name. */
public class DownloadParams {
    public final String url;
    public final String userAgent;
    public final String destination;
    public final String threadPoolName;

    public DownloadParams(String url, String userAgent, String destination, String threadPoolName) {
        this.url = url;
        this.userAgent = userAgent;
        this.destination = destination;
        this.threadPoolName = threadPoolName;
    }
}
