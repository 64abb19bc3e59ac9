/*
 * MP4 sample entry box with its own type code, "mp4s" by default. Its body is six reserved bytes
 * and a 16-bit data reference index, followed by child boxes.
 */
package unnamed;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.List;

public class Mp4SampleEntry extends AbstractSampleEntry {
    public Mp4SampleEntry() {
        super("mp4s");
    }

    public Mp4SampleEntry(String str) {
        super(str);
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(getHeader());
        // A fresh buffer is zero-filled, so the six reserved bytes go out as zeros ahead of the
        // index.
        ByteBuffer allocate = ByteBuffer.allocate(8);
        ((Buffer) allocate).position(6);
        BoxUtil.writeUInt16(allocate, this.dataReferenceIndex);
        writableByteChannel.write((ByteBuffer) ((Buffer) allocate).rewind());
        writeContainer(writableByteChannel);
    }

    @Override
    public long getSize() {
        long containerSize = 8 + getContainerSize();
        // The header is 8 bytes, or 16 when largeBox is set or the body reaches 2^32 bytes. For
        // example, 100 bytes of children give 108 + 8 = 116.
        return containerSize + ((this.largeBox || containerSize >= 4294967296L) ? 16 : 8);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer byteBuffer, long j, BoxParser parseContext) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(8);
        dataSource.read(allocate);
        ((Buffer) allocate).position(6);
        this.dataReferenceIndex = IsoTypeReader.readUInt16(allocate);
        // The children take the rest of the content, which is j minus the 8 bytes just read.
        initContainer(dataSource, j - 8, parseContext);
    }

    @Override
    public String toString() {
        return "MpegSampleEntry" + Arrays.asList(new List[]{getBoxes()});
    }
}
