package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps by file path: kept in memory (up to an eighth of the heap) and written to their file.
 */
public class BitmapCache {

    private static BitmapCache instance;

    public final LruCache<String, Bitmap> memory;

    public BitmapCache() {
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memory = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** The bitmap of the file at path: from memory, else decoded from the file; null if none. */
    public Bitmap getBitmap(String path) throws IOException {
        Bitmap bitmap = memory.get(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            memory.put(path, bitmap);
        }
        return bitmap;
    }

    /** Writes the bitmap to path (PNG) and keeps it in memory; a failed write throws. */
    public void save(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode bitmap for " + path);
            }
        } finally {
            out.close();
        }
        memory.put(path, bitmap);
    }

    /** As save: the bitmap is written to path and kept in memory; a failed write throws. */
    public void put(String path, Bitmap bitmap) throws IOException {
        save(path, bitmap);
    }
}
