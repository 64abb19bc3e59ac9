package unnamed;

public class SkinScreen {
}
