package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The push service's tick: each tick is passed to the registered listeners.
 */
public class PushTimer {

    /** Called on every tick. */
    public interface Listener {
        void onTick();
    }

    public static PushTimer instance;

    public final List<Listener> listeners = new ArrayList<>();

    public static synchronized PushTimer getInstance() {
        if (instance == null) {
            instance = new PushTimer();
        }
        return instance;
    }

    public synchronized void register(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized int getTaskCount() {
        return listeners.size();
    }

    public void tick() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener l : copy) {
            l.onTick();
        }
    }
}
