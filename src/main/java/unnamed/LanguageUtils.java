package unnamed;

public class LanguageUtils {
}
