package unnamed;

/**
 * 参数字符串的相关工具
 */

public abstract class ParamUtil extends TextUtil {

    /**
     * Separator is ';'. The fixed true stands in the position where findValue passes caseSens.
     */
    public static String[] splitValues(String paramsStr, String key) {
        return matchValues(paramsStr, key, ';', true);
    }

    public static String findValue(String paramsStr, String key, boolean caseSens) {
        return matchValue(paramsStr, key, ';', caseSens);
    }

}
