package unnamed;

public class SkinGroup {
}
