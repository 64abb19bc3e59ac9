package unnamed;

import android.util.Base64;

/**
 * Base64 on one line, used where bytes travel inside ':'-separated text.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
