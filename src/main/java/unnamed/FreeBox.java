/*
 * Models a "free" box of an ISO media file: an 8-byte header (size, then the four type characters)
 * followed by padding bytes held in content. Boxes placed through addBox take their size off the
 * front of the padding, so the total from getSize, and the bytes getBox writes, stay the same
 * length. parse fills content from a DataSource, mapping large payloads instead of copying them.
 * equals and hashCode look only at content.
 */
package unnamed;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;

import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.util.CastUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import java.util.List;

public class FreeBox implements Box {

    public static final String FREE_TYPE = "free";

    public Container parent;

    /**
     * Where the box starts in its source, set by parse.
     */
    public long offset;

    public FreeBox() {
        content = ByteBuffer.wrap(new byte[] {});
    }

    public FreeBox(int size) {
        content = ByteBuffer.allocate(size);
    }

    /**
     * Boxes placed in the leading free space; they are counted and written before the remaining
     * padding.
     */
    public List<Box> children = new LinkedList<Box>();
    public ByteBuffer content;

    /**
     * Returns a rewound duplicate, so callers see the whole buffer from index 0 and moving its
     * position leaves content untouched; gives null when content is null.
     */
    public ByteBuffer getContent() {
        ByteBuffer duplicate = null;
        if (content != null) {
            duplicate = content.duplicate();
            ((Buffer)duplicate).rewind();
        }
        return duplicate;
    }

    public void setContent(ByteBuffer content) {
        this.content = content;
    }

    /**
     * Example: with 100 bytes of content, adding a 30-byte box moves the position to 30 and
     * slices, leaving 70 bytes, so getSize stays 8 + 30 + 70 = 108. A box larger than the
     * remaining content makes position() throw IllegalArgumentException.
     */
    public void addBox(Box b) {
        // the added box takes the place of the leading part of the free space
        ((Buffer)this.content).position(CastUtils.l2i(b.getSize()));
        this.content = content.slice();
        children.add(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FreeBox.class != o.getClass()) return false;

        FreeBox box = (FreeBox) o;

        if (getContent() != null ? !getContent().equals(box.getContent()) : box.getContent() != null) return false;

        return true;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        // Children go out before this box's own header, matching their place at the front of the
        // free space.
        for (Box box : children) {
            box.getBox(writableByteChannel);
        }
        ByteBuffer header = ByteBuffer.allocate(8);

        BoxUtil.writeSize(header, (long) (content.limit() + 8));
        header.put(FREE_TYPE.getBytes());
        ((Buffer)header).rewind();
        writableByteChannel.write(header);
        ((Buffer)header).rewind();
        ((Buffer)this.content).rewind();
        writableByteChannel.write(this.content);
        ((Buffer)this.content).rewind();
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
        long s = 8;
        for (Box b : children) {
            s += b.getSize();
        }
        s += content.limit();
        return s;
    }

    @Override
    public int hashCode() {
        return content != null ? content.hashCode() : 0;
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser parseContext) throws IOException {
        // Subtracts the header's remaining bytes from the source position to get where the box
        // starts. Payloads over 1 MiB (1,048,576 bytes) are mapped, and the position is advanced
        // past them by hand; smaller ones are read into a heap buffer.
        offset = dataSource.position() - header.remaining();
        if (contentSize > 1024 * 1024) {
            content = dataSource.map(dataSource.position(), contentSize);
            dataSource.position(dataSource.position() + contentSize);
        } else {
            content = ByteBuffer.allocate(CastUtils.l2i(contentSize));
            dataSource.read(content);
        }


    }

    @Override
    public void setParent(Container parent) {
        this.parent = parent;
    }

    @Override
    public String getType() {
        return FREE_TYPE;
    }
}
