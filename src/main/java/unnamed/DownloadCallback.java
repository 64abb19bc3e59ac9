package unnamed;

/** Progress of an app package download started from the app grid (see AppDownloadListener). */
public interface DownloadCallback extends AppDownloadListener {
}
