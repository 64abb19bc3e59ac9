package unnamed;

public class SkinSection {
}
