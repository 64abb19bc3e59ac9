package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class AesCipherTest {

    private static final String KEY = "0123456789abcdef";
    private static final String WRONG_KEY = "fedcba9876543210";

    @Test
    public void whatTheAppEncryptsItDecryptsBackAndAWrongKeyFails() throws Exception {
        byte[] body = "{\"status\":\"0\",\"msg\":\"ok\"}".getBytes("UTF-8");

        // BaseApi encrypts the request body this way and reads "encryption2.0:" replies back.
        byte[] sealed = ByteCipher.encrypt(body, KEY);
        assertFalse(Arrays.equals(body, sealed));
        assertArrayEquals(body, ByteCipher.decrypt(sealed, KEY));
        assertArrayEquals(body, AesCipher.decrypt(sealed, KEY));

        try {
            byte[] opened = AesCipher.decrypt(sealed, WRONG_KEY);
            assertFalse(Arrays.equals(body, opened));
            fail("a wrong key must not decrypt");
        } catch (javax.crypto.BadPaddingException expected) {
        }
    }
}
