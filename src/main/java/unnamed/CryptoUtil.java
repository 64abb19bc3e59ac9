package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a text key, as the app encrypts passwords, QR code payloads and
 * request bodies: the key's UTF-8 bytes are zero-padded (or cut) to 16, 24 or 32 bytes. The text
 * forms are Base64 without line breaks.
 */
public class CryptoUtil {

    static byte[] keyBytes(String key) {
        byte[] k = (key == null ? "" : key).getBytes(Charset.forName("UTF-8"));
        int len = k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32;
        return Arrays.copyOf(k, len);
    }

    static byte[] aes(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"));
        return cipher.doFinal(data);
    }

    /** The text (in the given charset, UTF-8 when empty) encrypted with key; null when it fails. */
    public static byte[] encrypt(String text, String key, String charset) {
        if (text == null) {
            return null;
        }
        try {
            Charset cs = charset == null || charset.length() == 0 ? Charset.forName("UTF-8") : Charset.forName(charset);
            return aes(Cipher.ENCRYPT_MODE, text.getBytes(cs), key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text encrypted with key, as Base64; "" when it fails. */
    public static String encrypt(String text, String key) {
        byte[] b = encrypt(text, key, "");
        return b == null ? "" : Base64Codec.encode(b);
    }

    /** The Base64 text made by encrypt, decrypted with key; "" when it is not such text. */
    public static String decrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64Codec.decode(text.trim()), key), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** HMAC-SHA256 of content under key, as lower-case hex. */
    public static String sign(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = (key == null ? "" : key).getBytes("UTF-8");
            mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
            return PasswordEncryptor.toHexString(mac.doFinal((content == null ? "" : content).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
