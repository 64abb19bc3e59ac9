package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Keyed store of serializable objects (feed posts, cached lists, parsed settings). Each key is one
 * file under the app's files directory; read objects stay in memory until reload or remove.
 */
public class FriendCircleStorage {

    private static final String DIR = "fc_store";
    private static final HashMap<String, Object> memory = new HashMap<String, Object>();

    private static File file(String key, Context context) throws Exception {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    /** Writes the object under the key; false when it is null, not serializable or the write fails. */
    public static synchronized boolean save(Object object, String key, Context context) {
        if (key == null || !(object instanceof Serializable)) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key, context)));
            out.writeObject(object);
            // The caller may change the object after saving it (AccountController clears its
            // matched friends), so the next read loads what was written.
            memory.remove(key);
            return true;
        } catch (Throwable e) {
            Log.e(e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public static synchronized Object read(String key, Context context) {
        if (key == null) {
            return null;
        }
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        ObjectInputStream in = null;
        try {
            File f = file(key, context);
            if (!f.exists()) {
                return null;
            }
            in = new ObjectInputStream(new FileInputStream(f));
            Object object = in.readObject();
            memory.put(key, object);
            return object;
        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Deletes the stored object; true when nothing remains under the key. */
    public static synchronized boolean remove(String key, Context context) {
        if (key == null) {
            return false;
        }
        memory.remove(key);
        try {
            File f = file(key, context);
            return !f.exists() || f.delete();
        } catch (Throwable e) {
            Log.e(e);
            return false;
        }
    }

    /** Drops what is held in memory, so the next reads come from the files. */
    public static synchronized void reload(Context context) {
        memory.clear();
    }

    public static boolean saveObject(Object object, String key, Context context) {
        return save(object, key, context);
    }

    public static boolean savePost(Object post, String key, Context context) {
        return save(post, key, context);
    }

    public static Object readObject(String key, Context context) {
        return read(key, context);
    }

    public static Object readCache(String key, Context context) {
        return read(key, context);
    }

    public static Object getService(String key, Context context) {
        return read(key, context);
    }

    public static boolean deleteObject(String key, Context context) {
        return remove(key, context);
    }
}
