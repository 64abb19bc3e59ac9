/*
 * Represents an mdat box without reading its payload: parse only records where the box starts, how
 * long it is and which source holds it, then moves the source past the content. getBox later
 * streams those same bytes, header included, straight from the source to a channel, so the source
 * must still be readable when getBox is called.
 */
package unnamed;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;

import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Logger;

public final class MediaDataBox implements Box {

    public static final String TYPE = "mdat";
    public static Logger LOGGER = Logger.getLogger(MediaDataBox.class.getName());
    public Container parent;
    public long offset;
    public DataSource dataSource;
    public long size;
    public boolean parsed = false;

    /**
     * Copies length bytes starting at offset. transferTo may move fewer bytes than asked, so each
     * pass starts at offset plus the bytes already copied and asks only for what is left, capped
     * at the chunk size.
     */
    public static void transferData(DataSource source, long offset, long length, WritableByteChannel target) throws IOException {
        long alreadyTransfered = 0;
        // copy in chunks of at most 67076096 bytes
        while (alreadyTransfered < length) {
            long start = alreadyTransfered + offset;
            long count = Math.min(67076096L, length - alreadyTransfered);
            alreadyTransfered += source.transferTo(start, count, target);
        }
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        transferData(dataSource, offset, size, writableByteChannel);
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public Container getParent() {
        return parent;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser parseContext) throws IOException {
        // The header has already been consumed, so stepping back by its length gives the box
        // start; e.g. position 108 after an 8-byte header gives offset 100.
        this.offset = dataSource.position() - header.remaining(); // include the header
        this.dataSource = dataSource;
        // Size covers header plus content, so getBox writes the whole box, e.g. 8 + 500 = 508
        // bytes from offset 100.
        this.size = header.remaining() + contentSize;
        // Jumping past the content leaves the source at the next box without reading the payload
        // into memory.
        dataSource.position(dataSource.position() + contentSize);
    }

    @Override
    public void setParent(Container parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("MediaDataBox{");
        b.append("size=").append(size);
        b.append('}');
        return b.toString();
    }

}
