package unnamed;

import android.util.Base64;

/**
 * Last byte step: Base64 text of its input (no line breaks).
 */
public class ByteArrayStream extends BaseByteTransformer {

    @Override
    public byte[] transform(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }
}
