package unnamed;

/**
 * A skinnable attribute of a main tab.
 */
public class SkinAttrItem extends SkinAttribute {
    public SkinAttrItem(String attrName, int resId) {
        super(attrName, resId);
    }
}
