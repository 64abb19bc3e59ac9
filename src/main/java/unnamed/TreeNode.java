package unnamed;

/**
 * A tree node that wraps the node it stands for.
 */
public class TreeNode {
    public final TreeNode inner;

    public TreeNode(TreeNode inner) {
        this.inner = inner;
    }

    public TreeNode getInner() {
        return inner == null ? this : inner;
    }
}
