package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The observers of a BaseRecyclerAdapter; each is registered at most once. */
public class ObserverRegistry {

    public final List<DataObserver> observers = new ArrayList<DataObserver>();

    public void registerObserver(DataObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregisterObserver(DataObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /** Observers are told in reverse order of registration, so one may unregister itself. */
    public void notifyChanged() {
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }
    }

    public void notifyTypeChanged(int type) {
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onTypeChanged(type);
            }
        }
    }
}
