package unnamed;

import java.nio.charset.Charset;

/**
 * Reads push parameters: UTF-8 bytes to text.
 */
public class StringCodec {

    public static String decode(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }
}
