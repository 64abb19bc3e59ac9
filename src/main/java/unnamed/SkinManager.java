package unnamed;

public class SkinManager {
}
