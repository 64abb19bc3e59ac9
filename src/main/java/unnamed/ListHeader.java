package unnamed;

/**
 * Start of a list in the push protocol: the type of its elements and how many there are.
 */
public class ListHeader {
    public final byte elemType;
    public final int size;

    public ListHeader(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
