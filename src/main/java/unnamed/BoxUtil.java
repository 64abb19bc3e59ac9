package unnamed;

import com.coremedia.iso.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * Writes box header fields in big-endian order for the hand-written boxes.
 */
public class BoxUtil {

    /** The 32-bit size field at the start of a box header. */
    public static void writeSize(ByteBuffer bb, long size) {
        IsoTypeWriter.writeUInt32(bb, size);
    }

    public static void writeUInt16(ByteBuffer bb, int value) {
        IsoTypeWriter.writeUInt16(bb, value);
    }
}
