package unnamed;

/**
 * A stretch of length items starting at position.
 */
public abstract class Range {
    public final int position;
    public final int length;

    public Range(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public int size() {
        return length;
    }

    public int getOrder() {
        return position;
    }

    @Override
    public String toString() {
        return "[" + position + "," + (position + length) + ")";
    }
}
