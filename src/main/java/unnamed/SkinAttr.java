package unnamed;

/**
 * A skinnable attribute given by a fragment's title bar.
 */
public class SkinAttr extends SkinAttribute {
    public SkinAttr(String attrName, int resId) {
        super(attrName, resId);
    }
}
