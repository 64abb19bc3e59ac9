package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two stores in one: with a context it keeps the analytics cache (one text file under the app's
 * files dir, rewritten whole on each write); made by create() it runs the download sessions added
 * to it on its own threads until released.
 */
public class CacheStore {

    public static final String CACHE_FILE = "analytics_cache";

    public final Context context;
    public final List<BaseTask> tasks = new ArrayList<>();
    public ExecutorService executor;

    public CacheStore(Context context) {
        this.context = context;
    }

    public static CacheStore create() {
        CacheStore store = new CacheStore(null);
        store.executor = Executors.newFixedThreadPool(3, new NamedThreadFactory("CacheStore"));
        return store;
    }

    private File cacheFile() {
        return new File(context.getFilesDir(), CACHE_FILE);
    }

    /** Replaces the cached text. */
    public synchronized void write(String data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile());
            out.write(data == null ? new byte[0] : data.getBytes("UTF-8"));
        } catch (IOException e) {
            com.ralreno.core.util.Log.e(AnalyticsAgent.TAG, "cache write failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The cached text, or "{}" when nothing is cached. */
    public synchronized String read() {
        File file = cacheFile();
        if (!file.exists() || file.length() == 0) {
            return "{}";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return "{}";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Starts the session on the store's threads. */
    public void add(final BaseTask task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            if (tasks.contains(task)) {
                return;
            }
            tasks.add(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.runTask();
                } finally {
                    synchronized (tasks) {
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /** Stops the threads; sessions not yet started are dropped. */
    public void release() {
        synchronized (tasks) {
            tasks.clear();
        }
        executor.shutdownNow();
    }
}
