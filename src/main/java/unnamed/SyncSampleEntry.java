/*
 * Sample group entry of type stsa that carries no data: parse reads nothing and get returns an
 * empty buffer.
 */
package unnamed;

import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;

import java.nio.ByteBuffer;

public class SyncSampleEntry extends GroupEntry {

    public static final String TYPE = "stsa";

    public SyncSampleEntry() {
    }

    @Override
    public void parse(ByteBuffer byteBuffer) {

    }

    @Override
    public ByteBuffer get() {
        return ByteBuffer.allocate(0);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so subclasses are never equal. All plain instances are
        // equal and share hash code 37.
        if (o == null || SyncSampleEntry.class != o.getClass()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
