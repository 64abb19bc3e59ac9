package unnamed;

public class SkinKeys {
}
