package unnamed;

/**
 * One gate of a chain that decides whether an action may run now: each gate can hold it back, and
 * hands the question on to the gate it was built with.
 */
public abstract class BaseGate {

    public BaseGate next;

    public BaseGate() {
    }

    public BaseGate(BaseGate next) {
        this.next = next;
    }

    /** The action ran (active) or stopped; every gate in the chain is told. */
    public void onActiveChanged(boolean active) {
        if (next != null) {
            next.onActiveChanged(active);
        }
    }

    /** Whether enough time has passed for the action. */
    public boolean isDue() {
        return next == null || next.isDue();
    }

    /** The gate's own setting. */
    public boolean getValue() {
        return next == null || next.getValue();
    }

    /** How many times the action may run. */
    public int getLimit() {
        return next != null ? next.getLimit() : Integer.MAX_VALUE;
    }

    /** Counts runs of the action. */
    public void increment(int times) {
        if (next != null) {
            next.increment(times);
        }
    }

    /** Whether the action may run now. */
    public boolean isAvailable() {
        return next == null || next.isAvailable();
    }
}
