package unnamed;

public class SkinAttrItem {
}
