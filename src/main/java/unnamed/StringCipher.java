package unnamed;

/**
 * Text encryption of the "encryption1.0" replies and of secured request bodies; the same cipher
 * as CryptoUtil.
 */
public class StringCipher {

    public static String encrypt(String text, String key) throws Exception {
        return CryptoUtil.encrypt(text, key);
    }

    public static String decrypt(String text, String key) throws Exception {
        return CryptoUtil.decrypt(text, key);
    }
}
