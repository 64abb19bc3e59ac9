package unnamed;

/**
 * A push packet shown as a list item; its type name decides its stats code.
 */
public class HolderView {
    public String typeName;
}
