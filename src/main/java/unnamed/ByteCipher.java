/*
 * Wraps RSA key handling around byte arrays: it makes a 1024-bit key pair, exports each key as
 * Base64 text, and rebuilds keys from that text to encrypt, decrypt, sign and verify. Every
 * key-taking method Base64-decodes its text, reads public keys as X.509 and private keys as
 * PKCS#8, and builds a fresh KeyFactory and Cipher or Signature on each call, so calls share no
 * state. Encryption and decryption cut the input into fixed-size blocks, run doFinal on each and
 * join the results, so data encrypted with one key of a pair is read back with the other. The
 * plain encrypt and decrypt methods only forward to AesCipher.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class ByteCipher {

    public static final String ALGORITHM_RSA = "RSA";
    public static final String CIPHER_TRANSFORMATION = "RSA/None/PKCS1Padding";//加密补位模式 PKCS#1 v1.5

    public static final String SIGN_ALGORITHM = "MD5withRSA";

    public static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    public static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so a 1024-bit (128-byte) key leaves 128 - 11 =
     * 117 plaintext bytes; changing the key size in generateKeyPair would require changing both
     * limits.
     */
    public static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Each encrypted block is exactly the modulus length, 128 bytes for the keys made here, so
     * ciphertext is consumed in 128-byte steps.
     */
    public static final int MAX_DECRYPT_BLOCK = 128;

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return AesCipher.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] encryptedData, String key) throws Exception {
        return AesCipher.decrypt(encryptedData, key);
    }

    /**
     * The map holds the key objects themselves; getPublicKeyString and getPrivateKeyString turn
     * them into the Base64 text the other methods take.
     */
    public static Map<String , Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY_NAME,publicKey);
        keyMap.put(PRIVATE_KEY_NAME,privateKey);
        return keyMap;
    }


    /**
     * The input must be a run of whole 128-byte blocks, and each block's plaintext is appended in
     * order. An empty array skips the loop and returns an empty array; a key of another size or a
     * damaged block makes doFinal throw.
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKeyText) throws Exception {
        byte[] keyBytes = Base64Codec.decode(publicKeyText);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offLen = 0;
        int i = 0;
        // 按块分段解密
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offLen, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count, giving 0, 128, 256; with 384 input
            // bytes the loop runs three times and ends when offLen reaches 384.
            offLen = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * Data is cut into 117-byte pieces and each becomes one 128-byte block: 300 bytes split as
     * 117, 117 and 66 and produce 384 bytes, which decryptWithPublicKey with the matching public
     * key reads back.
     */
    public static byte[] encryptWithPrivateKey(byte[] data, String privateKeyText) throws Exception {
        byte[] keyBytes = Base64Codec.decode(privateKeyText);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offLen = 0;
        int i = 0;

        // 按块分段加密
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offLen, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            ++i;
            offLen = i * MAX_ENCRYPT_BLOCK;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Same blocking as encryptWithPrivateKey, but despite their names pkcs8KeySpec and privateKey
     * hold an X.509 spec and a public key; decryptWithPrivateKey reads the output back.
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKeyText) throws Exception {
        byte[] keyBytes = Base64Codec.decode(publicKeyText);
        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        Key privateKey = keyFactory.generatePublic(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offLen = 0;
        int i = 0;

        // 按块分段加密
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offLen, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            ++i;
            offLen = i * MAX_ENCRYPT_BLOCK;
        }

        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Signs the whole array with MD5withRSA in a single update and returns the signature as Base64
     * text for verifySignature.
     */
    public static String signWithPrivateKey(byte[] data, String privateKeyText) throws Exception {
        byte[] keyBytes = Base64Codec.decode(privateKeyText);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return Base64Codec.encode(signature.sign());
    }

    /**
     * A wrong key or altered data returns false, while key text that is not a valid X.509 encoding
     * makes generatePublic throw.
     */
    public static boolean verifySignature(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Codec.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        PublicKey publicKey2 = keyFactory.generatePublic(keySpec);
        Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(publicKey2);
        signature.update(data);
        return signature.verify(Base64Codec.decode(sign));
    }


    /**
     * If the map has no public-key entry, key is null and getEncoded throws a
     * NullPointerException.
     */
    public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        return Base64Codec.encode(key.getEncoded());
    }

    /**
     * Counterpart of encryptWithPublicKey, with the same 128-byte block loop as
     * decryptWithPublicKey.
     */
    public static byte[] decryptWithPrivateKey(byte[] encryptedData, String privateKeyText) throws Exception {
        byte[] keyBytes = Base64Codec.decode(privateKeyText);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offLen = 0;
        int i = 0;
        // 按块分段解密
        while (inputLen - offLen > 0) {
            byte[] cache;
            if (inputLen - offLen > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offLen, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            i++;
            offLen = i * MAX_DECRYPT_BLOCK;
        }
        byte[]  decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        return Base64Codec.encode(key.getEncoded());
    }
}
