package unnamed;

/**
 * Progress reporting of one download: the request it watches and where progress goes; it stops
 * reporting once paused or cancelled.
 */
public class ProgressTracker {
    public final DownloadRequest request;
    public final DownloadRequest listener;
    public volatile boolean paused;
    public volatile boolean cancelled;

    public ProgressTracker(DownloadRequest request, DownloadRequest listener) {
        this.request = request;
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isActive() {
        return !paused && !cancelled;
    }
}
