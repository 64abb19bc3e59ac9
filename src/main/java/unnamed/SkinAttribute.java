package unnamed;

public class SkinAttribute {
}
