package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Pictures (e.g. face icons) downloaded once into a local file and held in memory by their url.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** The picture of url if it is in memory, else null. */
    public Bitmap getBitmap(String url) {
        return memory.get(url);
    }

    /**
     * Shows the picture of url in view: from memory, from localPath, or downloaded to localPath
     * first. With keepOld false the view is cleared while loading. name is only logged on failure.
     */
    public void loadImage(final String url, final String localPath, final ImageView view, boolean keepOld, final String name) {
        Bitmap cached = memory.get(url);
        if (cached != null) {
            view.setTag(url);
            view.setImageBitmap(cached);
            return;
        }
        if (!keepOld) {
            view.setImageDrawable(null);
        }
        view.setTag(url);
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(localPath);
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        } catch (Exception e) {
                            file.delete();
                            throw e;
                        }
                    }
                    final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                    if (bitmap != null) {
                        memory.put(url, bitmap);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(view.getTag())) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("load " + name + ": " + e);
                }
            }
        }.start();
    }

    /** Shows the picture of url in view, with placeholderRes until it is there (Glide). */
    public static void loadImage(String url, String localPath, int placeholderRes, ImageView view) {
        Glide.with(view).load(url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(view);
    }
}
