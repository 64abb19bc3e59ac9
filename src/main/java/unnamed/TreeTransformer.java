/*
 * Abstract tree visitor whose final entry points unwrap a node with getInner before dispatching:
 * transform returns visitNode's result, and transformInto passes the inner node and parent to
 * visitPair.
 */
package unnamed;

public abstract class TreeTransformer {

    public static final int FLAG_RECURSIVE = 0x200;

    public abstract void visitPair(TreeNode node, TreeNode parent);

    public abstract TreeNode visitNode(TreeNode node);

    public abstract void transformWith(TreeNode node, TreeNode parent, TransformContext ctx);

    public final TreeNode transform(TreeNode tree) {
        return this.visitNode(tree.getInner());
    }

    public final void transformInto(TreeNode source, TreeNode parent) {
        this.visitPair(source.getInner(), parent);
    }

}
