/*
 * Holds app-wide language settings: a mutable static mode that defaults to switchable, and the
 * locale strings the app uses.
 */
package unnamed;

public class LanguageConfig {

    /**
     * 设置应用程序界面模式，0 英文、中文可切换模式， 1 仅英文模式
     */
    public enum LanguageMode {
        LANGUAGE_MODIFIABLE,
        ENGLISH_ONLY
    }

    /**
     * 界面模式 
     */
    public static LanguageMode languageMode = LanguageMode.LANGUAGE_MODIFIABLE;

    /*使用的字符语言常量*/
    public static final String ENGLISH_LOCALE = "en_US";
    public static final String CHINESE_LOCALE = "zh_CN";
    public static final String SPANISH_LOCALE = "es_rUS";

}
