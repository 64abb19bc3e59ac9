package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.application.MyApplication;

/**
 * Drops pictures held in memory so a changed one (e.g. a new head picture) is loaded again.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Glide's memory cache cannot drop a single key, so the whole memory cache is cleared (on the
     * main thread, as Glide requires); pictures are reloaded from disk or the network as needed.
     */
    public void evict(String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyApplication.getApplicationInstance()).clearMemory();
            }
        });
    }
}
