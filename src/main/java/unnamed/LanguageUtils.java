package unnamed;

/**
 * Language tags as the servers take them: "zh-CN" gives "zh_CN", none gives "".
 */
public class LanguageUtils {

    public static String normalize(String language) {
        return language == null ? "" : language.trim().replace('-', '_');
    }
}
