package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * A file download run as a session: where from, where to, the pool it runs on, and the
 * callbacks that receive its progress and end. Its key is the destination.
 */
public abstract class DownloadRequest extends CacheRequest {

    public abstract String getUrl();

    public abstract String getDestination();

    public abstract void onProgress(long loaded, long total);

    public abstract void onCompleted(File file);

    public abstract void onFailed(DownloadResult.ErrorCode code);

    @Override
    public String getKey() {
        return getDestination();
    }

    public String getThreadPoolName() {
        return "download";
    }

    /** True when there is no destination, or its folder cannot be made. */
    public boolean isFileInvalid() {
        if (TextUtils.isEmpty(getDestination())) {
            return true;
        }
        File parent = new File(getDestination()).getAbsoluteFile().getParentFile();
        return parent == null || !(parent.isDirectory() || parent.mkdirs());
    }
}
