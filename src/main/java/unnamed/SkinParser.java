package unnamed;

public class SkinParser {
}
