package unnamed;

/**
 * A node of a parsed expression that holds elements, with the text or object it came from.
 */
public abstract class ExpressionNode {
    public Object source;

    public ExpressionNode() {
    }

    public ExpressionNode(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public abstract Object getElement(int i);
}
