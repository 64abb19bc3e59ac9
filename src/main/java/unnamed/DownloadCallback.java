package unnamed;

/** Progress of an app package download started from the app grid (see DownloadListener2). */
public interface DownloadCallback extends DownloadListener2 {
}
