package unnamed;

import android.util.Base64;

public class ByteHelper {

    /** Base64 text of the bytes, on one line. */
    public static String encode(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
