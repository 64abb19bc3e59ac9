package unnamed;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes c when it is not null, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
