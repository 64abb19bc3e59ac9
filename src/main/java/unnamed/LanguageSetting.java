package unnamed;

/**
 * The interface language mode, as set in LanguageConfig.
 */
public class LanguageSetting {

    public enum Mode {
        LANGUAGE_MODIFIABLE,
        ENGLISH_ONLY
    }

    public static Mode mode = Mode.valueOf(LanguageConfig.languageMode.name());
}
