package unnamed;

import java.nio.charset.Charset;

/**
 * Reads the decoded onconParams of an extension message: UTF-8 bytes to text.
 */
public class Codec {

    public static String decode(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }
}
