package unnamed;

import java.security.MessageDigest;

import javax.crypto.Cipher;

/**
 * How passwords leave the phone: digested (MD5) for the login forms, or encrypted with the app's
 * password key (AES as in CryptoUtil), then written as hex (digests) or Base64 (encrypted bytes).
 */
public class PasswordEncryptor {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    /** The data encrypted with AppConfig.PASSWORD_KEY. */
    public static byte[] encrypt(byte[] data) {
        try {
            return CryptoUtil.aes(Cipher.ENCRYPT_MODE, data, AppConfig.PASSWORD_KEY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of a digest, the form the login forms send. */
    public static String encode(byte[] data) {
        return toHexString(data);
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String encodeToString(byte[] data) {
        return Base64Codec.encode(data);
    }

    /** Lower-case hex of the bytes. */
    public static String toHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }
}
