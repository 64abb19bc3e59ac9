package unnamed;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks), as used for keys, images
 * (data URLs) and encrypted bodies. Decoding skips line breaks and other characters outside the
 * alphabet. CryptBase64Codec is a different, crypt-style alphabet.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
