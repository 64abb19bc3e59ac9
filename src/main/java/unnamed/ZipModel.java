package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What has been written to a zip so far: one record per closed entry, for the central directory.
 */
public class ZipModel {

    public static class Entry {
        public byte[] name;
        public int method;
        public int dosTime;
        public long crc;
        public long compressedSize;
        public long uncompressedSize;
        public long offset;
    }

    public final List<Entry> entries = new ArrayList<Entry>();

    public List<Entry> getEntries() {
        return entries;
    }
}
