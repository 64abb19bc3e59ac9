package unnamed;

/**
 * A piece decoded from a bit stream, with the bit position just after it.
 */
public abstract class BaseFrame {

    public final int start;

    public BaseFrame(int start) {
        this.start = start;
    }

    public final int getNewPosition() {
        return start;
    }
}
