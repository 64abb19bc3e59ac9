package unnamed;

public class TextChecker {
}
