package unnamed;

import java.nio.charset.Charset;

/**
 * Text-safe forms of values put in URLs and stored JSON: Base64 of the bytes (UTF-8 for text),
 * and back; and MD5 keys.
 */
public class HashUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(byte[] data) {
        return data == null ? "" : Base64Codec.encode(data);
    }

    public static String encode(String text) {
        return text == null ? "" : encode(text.getBytes(UTF8));
    }

    public static String hash(byte[] data) {
        return encode(data);
    }

    public static String hash(String text) {
        return encode(text);
    }

    /** MD5 of the bytes, lower-case hex. */
    public static String md5(byte[] data) {
        return PasswordEncryptor.toHexString(PasswordEncryptor.digest(data == null ? new byte[0] : data));
    }

    /** The text that encode gave s; "" for null. */
    public static String decode(String s) {
        return s == null ? "" : new String(Base64Codec.decode(s), UTF8);
    }
}
