package unnamed;

public class SkinLayer {
}
