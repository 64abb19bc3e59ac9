package unnamed;

import java.security.MessageDigest;

import javax.crypto.Cipher;

/**
 * Tokens that web pages and links get about the user: the fields joined by "," and encrypted
 * with the page's key (AES as in CryptoUtil), and MD5 of passwords.
 */
public class CryptoUtils {

    /** MD5 of the UTF-8 text, lower-case hex. */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return PasswordEncryptor.toHexString(md.digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** The text encrypted with key; null when it fails. */
    public static byte[] encrypt(String text, String key) {
        return CryptoUtil.encrypt(text, key, "");
    }

    private static byte[] token(String key, String... fields) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(fields[i] == null ? "" : fields[i]);
        }
        try {
            return CryptoUtil.aes(Cipher.ENCRYPT_MODE, b.toString().getBytes("UTF-8"), key);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Auth code of a user for a web page: id, number and password encrypted with key, as Base64. */
    public static String encrypt(String id, String number, String password, String key) {
        return Base64Codec.encode(token(key, id, number, password));
    }

    public static byte[] buildSignature(String tplId, String account, String password, String key) {
        return token(key, tplId, account, password);
    }

    public static byte[] buildToken(String seed, String userId, String password, String key) {
        return token(key, seed, userId, password);
    }

    public static byte[] sign(String messageId, String phoneNumber, String password, String key) {
        return token(key, messageId, phoneNumber, password);
    }
}
