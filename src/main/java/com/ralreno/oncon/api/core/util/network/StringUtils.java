package com.ralreno.oncon.api.core.util.network;

/**
 * Null-safe text for message bodies.
 */
public class StringUtils {

    /** null gives "". */
    public static String repNull(String str) {
        return str == null ? "" : str;
    }

    /** null gives "". */
    public static String nonNull(String str) {
        return str == null ? "" : str;
    }
}
