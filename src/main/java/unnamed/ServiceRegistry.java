package unnamed;

import android.content.Context;

/** Cache of loaded space pages, kept in the friend-circle store. */
public class ServiceRegistry {
    public static boolean hasCached(String key, Context context) {
        return FriendCircleStorage.read(key, context) != null;
    }

    public static Object getCached(String key, Context context) {
        return FriendCircleStorage.read(key, context);
    }

    public static boolean putCached(Object value, String key, Context context) {
        return FriendCircleStorage.save(value, key, context);
    }
}
