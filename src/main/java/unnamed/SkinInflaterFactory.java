package unnamed;

public class SkinInflaterFactory {
}
