package unnamed;

/**
 * Items first .. first + count - 1.
 */
public class IndexRange {
    public final int first;
    public final int count;

    public IndexRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}
