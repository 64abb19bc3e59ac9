package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads cache entries.
 */
public interface CacheReader {

    /** The bytes of an entry of the disk cache. */
    static byte[] read(DiskCache diskCache, String key) throws IOException {
        File file = new File(diskCache.getDirectory(), key + ".0");
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
