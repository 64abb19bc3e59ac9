package unnamed;

public class SkinAttr {
}
