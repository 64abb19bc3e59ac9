/*
 * Watches the device's image store and reports newly taken screenshots to a listener. register
 * records the start time and attaches content observers to the internal and external image
 * collections. Each change makes queryLatest read the newest image row. handleChange reports its
 * path only when the image is recent, its path contains a screenshot keyword and it was not
 * reported before. unregister detaches the observers and clears this state, so a later register
 * starts fresh. The content resolver comes from SyncSessionManager.imageList, which must be
 * available whenever these methods run.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class ScreenshotMonitor {
	public static final String TAG = "ScreenShotListener";
    public static void dispatchUri(ScreenshotMonitor screenShotListenManager,
                            Uri uri) {
        screenShotListenManager.queryLatest(uri);
    }


    public Listener listener;
    /**
     * Milliseconds at the last register, and 0 while unregistered. Images with an earlier date
     * taken are ignored.
     */
    public long startTime = 0;

    
    public static final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN };


    public static final String[] SCREENSHOT_KEYWORDS = new String[] {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap",
            "screen cap" };

    public MediaObserver internalObserver;
    public MediaObserver externalObserver;

    
    /**
     * Paths already reported, used by isDuplicatePath to suppress repeated callbacks for the same
     * file; the list holds at most 20 entries.
     */
    public final List<String> recentPaths = new LinkedList<String>();

    public static ScreenshotMonitor instance;

    /**
     * The single instance is created lazily; synchronized ensures concurrent first calls still
     * create only one.
     */
    public static synchronized ScreenshotMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenshotMonitor();
        }
        return instance;
    }

    
    public void unregister() {
        if (internalObserver != null) {
            SyncSessionManager.imageList.getContentResolver()
                    .unregisterContentObserver(internalObserver);
            internalObserver = null;
        }

        if (externalObserver != null) {
            SyncSessionManager.imageList.getContentResolver()
                    .unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        startTime = 0;
        recentPaths.clear();
    }

    
    public void register() {
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        // The null checks keep a second register from attaching a second observer, though it still
        // resets the start time and the path list.
        if (internalObserver == null) {
            // With a null Handler, onChange runs on the thread that delivers the notification
            // instead of being posted to a looper.
            internalObserver = new MediaObserver(null);
            SyncSessionManager.imageList.getContentResolver().registerContentObserver(
                            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            false, internalObserver);
        }
        if (externalObserver == null) {
            externalObserver = new MediaObserver(null);
            SyncSessionManager.imageList.getContentResolver().registerContentObserver(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            false, externalObserver);
        }

    }

    
    public class MediaObserver extends ContentObserver {

        public MediaObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            dispatchUri(ScreenshotMonitor.this, uri);
        }

        
    }

    /**
     * Queries media database and checks if change is screenshot
     *
     * @param contentUri A Uri to invoke query with
     */
    private void queryLatest(final Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by date_added descending, with "limit 1" inside the sort clause, returns
            // only the newest image row.
            cursor = SyncSessionManager.imageList.getContentResolver().query(
                    contentUri, PROJECTION, null, null,
                    "date_added desc limit 1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = null;
                    long date = 0;
                    int dataIndex = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    int dateIndex = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                    path = cursor.getString(dataIndex);
                    date = cursor.getLong(dateIndex);
                    handleChange(path, date);
                }

            }
        } catch (Exception e) {
            // Any failure of the query is printed and otherwise ignored, and the finally block
            // closes the cursor either way.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Handle candidate media content change due to a new screenshot, if it is
     * one
     *
     * @param path virtual path
     * @param date date
     */



    private void handleChange(String path, long date) {
        if (isRecentScreenshot(path, date)) {
            // isDuplicatePath runs only when a listener is set, so paths seen while no listener is
            // set are not recorded.
            if (listener != null && !isDuplicatePath(path)) {
                listener.onScreenshot(path);
            }
        } else {
            String log = "Media content changed, but not screenshot: path = "
                    + path + " date = " + date;
        }
    }

    
    private boolean isRecentScreenshot(String path, long date) {
        // The date taken must fall after register and within 10,000 ms of now. For example,
        // startTime 1000 and date 5000 with now 14000 gives 9000 ms and is accepted; with now
        // 16000 it gives 11000 ms and is rejected.
        boolean ok = date >= startTime
                && System.currentTimeMillis() - date <= 10 * 1000;
        if (!ok) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Matching ignores case: "/DCIM/Screenshots/a.png" lowercased contains "screenshot".
        path = path.toLowerCase();
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    
    private boolean isDuplicatePath(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        // Once 20 paths are stored, the five oldest are removed before the new path is appended,
        // so the list never exceeds 20.
        final int max = 20;

        if (recentPaths.size() >= max) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }

        }
        recentPaths.add(path);
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    
    public interface Listener {

        void onScreenshot(String path);
    }

    /** The listener as the activities name it. */
    public interface OnScreenshotListener extends Listener {
    }

    /**
     * start and stop only call register and unregister.
     */
    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }
}
