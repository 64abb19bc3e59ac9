package unnamed;

/**
 * Node with its index in the whole graph and its index inside its owner.
 */
public abstract class BaseNode {
    public final int globalIndex;
    public final int localIndex;

    public BaseNode(int globalIndex, int localIndex) {
        this.globalIndex = globalIndex;
        this.localIndex = localIndex;
    }

    public int getGlobalIndex() {
        return globalIndex;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    @Override
    public String toString() {
        return globalIndex + ":" + localIndex;
    }
}
