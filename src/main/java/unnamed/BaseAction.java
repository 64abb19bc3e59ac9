package unnamed;

import com.amap.api.col._3sl.au;

/**
 * An action on the overlay list of a map; the overlay being worked on is kept while the action
 * runs.
 */
public abstract class BaseAction {
    public final int type;
    public final au target;
    public Object current;

    public BaseAction(int type, au target) {
        this.type = type;
        this.target = target;
    }

    /** Marks the overlay the next step works on. */
    public void prepare(Object overlay) {
        this.current = overlay;
    }

    public abstract void removeAt(int markerIndex);

    public abstract void clearPrimary();

    public abstract void clearSecondary();

    public abstract void refresh();
}
