package com.ralreno.onloc.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (RFC 4648, no line breaks), handed on to java.util.Base64. Decoding skips
 * whitespace (MIME decoder).
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) throws java.io.IOException {
        return java.util.Base64.getMimeDecoder().decode(s);
    }

    public static byte[] decode(byte[] source) throws java.io.IOException {
        return decode(new String(source, StandardCharsets.US_ASCII));
    }
}
