package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key given as text; the key's UTF-8 bytes are the AES key,
 * so it must be 16, 24 or 32 bytes long. Replies marked "encryption2.0:" are decrypted with it.
 */
public class AesCipher {

    public static final String ALGORITHM_AES = "AES";
    public static final String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] encryptedData, String key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, encryptedData, key);
    }

    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKeyText) throws Exception {
        return ByteCipher.decryptWithPublicKey(encryptedData, publicKeyText);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM_AES);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(mode, keySpec);
        return cipher.doFinal(data);
    }
}
