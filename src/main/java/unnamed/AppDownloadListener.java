package unnamed;

/**
 * Progress of an app package download. The screens name the same two events differently, so
 * each name hands on to the next one and a listener overrides the one it knows:
 * size known: onSizeKnown, onStart, onTotalSize, onDownloadStart (the total size);
 * progress: onDownloadProgress, onProgress (type 0 an increment, 1 the amount so far, 2 failed).
 * onProgressChanged is the progress event under its own name (the downloader sends both).
 */
public interface AppDownloadListener {

    default void onSizeKnown(String url, int size) {
        onStart(url, size);
    }

    default void onStart(String url, int totalSize) {
        onTotalSize(url, totalSize);
    }

    default void onTotalSize(String url, int totalSize) {
        onDownloadStart(url, totalSize);
    }

    default void onDownloadStart(String url, int totalSize) {
    }

    default void onDownloadProgress(String url, int progress, int type) {
        onProgress(url, progress, type);
    }

    default void onProgress(String url, int progress, int type) {
    }

    default void onProgressChanged(String url, int progress, int type) {
    }
}
