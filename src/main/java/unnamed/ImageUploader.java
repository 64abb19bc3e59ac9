package unnamed;

/**
 * Image transfers of the friend-circle screens: a download into a local file on a background
 * thread, and an upload of one image to the file server.
 */
public class ImageUploader {

    public interface DownloadFinishListener {
        void onDownloadFinish(boolean success, String path);
    }

    public interface UploadFinishListener {
        void onUploadFinish(boolean success, String url);
    }

    /** Downloads url into path on a background thread; the listener gets the outcome and path. */
    public void download(String url, String path, DownloadFinishListener listener) {
        downloadFileAsync(url, path, listener);
    }

    public void downloadFileAsync(final String url, final String path, final DownloadFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask();
                task.url = url;
                task.filePath = path;
                boolean ok = task.download();
                if (listener != null) {
                    listener.onDownloadFinish(ok, path);
                }
            }
        }).start();
    }

    /**
     * Uploads the image at path (compressed first when compress) on the calling thread, to url or
     * the file server when url is empty; the listener gets the stored path.
     */
    public void uploadFileWithCallback(String path, boolean compress, final UploadFinishListener listener, String url) {
        new FileUploader().upload(path, compress, new FileUploader.UploadCallback() {
            @Override
            public void onUploadFinish(boolean success, String storedPath) {
                if (listener != null) {
                    listener.onUploadFinish(success, storedPath);
                }
            }
        }, url);
    }
}
