package unnamed;

import java.util.ArrayList;

/**
 * Tells the friend-circle screens that the notices changed (a new comment or like arrived), so
 * the entry bars and counters reload.
 */
public class FcNotiRefresher {

    public interface Listener {
        void onFcNotiChanged();
    }

    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static synchronized void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void refresh() {
        ArrayList<Listener> copy;
        synchronized (FcNotiRefresher.class) {
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : copy) {
            listener.onFcNotiChanged();
        }
    }
}
