package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds a FlatBuffers binary back to front: objects (tables) with numbered slots, strings and
 * vectors of offsets, then finish(root). Offsets returned are measured from the end of the buffer,
 * as in FlatBuffers.
 */
public class EncodingBuffer {

    public ByteBuffer bb;
    public int space;
    public int minalign = 1;
    public int[] vtable;
    public int vtableInUse;
    public int objectStart;
    public boolean nested;
    public boolean finished;
    public int vectorElements;

    public EncodingBuffer(int initialSize) {
        if (initialSize <= 0) {
            initialSize = 1;
        }
        bb = newBuffer(initialSize);
        space = initialSize;
    }

    static ByteBuffer newBuffer(int size) {
        ByteBuffer b = ByteBuffer.allocate(size);
        b.order(ByteOrder.LITTLE_ENDIAN);
        return b;
    }

    /** Empties the builder for the next payload (the memory is kept). */
    public void reset() {
        space = bb.capacity();
        bb.clear();
        minalign = 1;
        vtable = null;
        vtableInUse = 0;
        nested = false;
        finished = false;
        vectorElements = 0;
    }

    public int offset() {
        return bb.capacity() - space;
    }

    void grow() {
        int oldSize = bb.capacity();
        int newSize = oldSize << 1;
        ByteBuffer nb = newBuffer(newSize);
        bb.position(0);
        nb.position(newSize - oldSize);
        nb.put(bb);
        bb = nb;
        space += newSize - oldSize;
    }

    void pad(int n) {
        for (int i = 0; i < n; i++) {
            bb.put(--space, (byte) 0);
        }
    }

    /** Aligns for a value of the given size after additionalBytes more bytes are written. */
    void prep(int size, int additionalBytes) {
        if (size > minalign) {
            minalign = size;
        }
        int alignSize = (~(bb.capacity() - space + additionalBytes) + 1) & (size - 1);
        while (space < alignSize + size + additionalBytes) {
            grow();
        }
        pad(alignSize);
    }

    void putByte(byte x) {
        bb.put(space -= 1, x);
    }

    void putShort(short x) {
        bb.putShort(space -= 2, x);
    }

    void putInt(int x) {
        bb.putInt(space -= 4, x);
    }

    void putLong(long x) {
        bb.putLong(space -= 8, x);
    }

    void slot(int index) {
        vtable[index] = offset();
    }

    /** Opens an object with numFields slots. */
    public void startObject(int numFields) {
        if (nested) {
            throw new IllegalStateException("object inside object");
        }
        vtable = new int[numFields];
        vtableInUse = numFields;
        nested = true;
        objectStart = offset();
    }

    public void startFields(int numFields) {
        startObject(numFields);
    }

    public void addByte(int slot, byte x) {
        prep(1, 0);
        putByte(x);
        slot(slot);
    }

    public void addBoolean(int slot, boolean x) {
        addByte(slot, (byte) (x ? 1 : 0));
    }

    public void addShort(int slot, short x) {
        prep(2, 0);
        putShort(x);
        slot(slot);
    }

    public void addInt(int slot, int x) {
        prep(4, 0);
        putInt(x);
        slot(slot);
    }

    public void putInt(int slot, int x) {
        addInt(slot, x);
    }

    public void addField(int slot, int x) {
        addInt(slot, x);
    }

    public void addLong(int slot, long x) {
        prep(8, 0);
        putLong(x);
        slot(slot);
    }

    /** Stores a reference to an object, string or vector made earlier. */
    public void addOffset(int slot, int off) {
        addOffset(off);
        slot(slot);
    }

    void addOffset(int off) {
        prep(4, 0);
        putInt(offset() - off + 4);
    }

    /** Closes the open object (writing its vtable) and returns its offset. */
    public int endObject() {
        if (!nested) {
            throw new IllegalStateException("no object open");
        }
        prep(4, 0);
        putInt(0);
        int objectOffset = offset();
        for (int i = vtableInUse - 1; i >= 0; i--) {
            short off = (short) (vtable[i] != 0 ? objectOffset - vtable[i] : 0);
            prep(2, 0);
            putShort(off);
        }
        prep(2, 0);
        putShort((short) (objectOffset - objectStart));
        prep(2, 0);
        putShort((short) ((vtableInUse + 2) * 2));
        int vtableOffset = offset();
        bb.putInt(bb.capacity() - objectOffset, vtableOffset - objectOffset);
        nested = false;
        return objectOffset;
    }

    public int build() {
        return endObject();
    }

    public int createString(String s) {
        byte[] utf8 = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        prep(4, utf8.length + 1);
        putByte((byte) 0);
        space -= utf8.length;
        for (int i = 0; i < utf8.length; i++) {
            bb.put(space + i, utf8[i]);
        }
        putInt(utf8.length);
        return offset();
    }

    /** A vector of references to objects made earlier. */
    public int createVectorOfOffsets(int[] offsets) {
        prep(4, 4 * offsets.length);
        for (int i = offsets.length - 1; i >= 0; i--) {
            addOffset(offsets[i]);
        }
        prep(4, 0);
        putInt(offsets.length);
        return offset();
    }

    /** Ends the buffer with the root object. */
    public void finish(int rootOffset) {
        prep(minalign, 4);
        addOffset(rootOffset);
        finished = true;
    }

    /** The finished payload. */
    public byte[] toByteArray() {
        if (!finished) {
            throw new IllegalStateException("not finished");
        }
        byte[] out = new byte[bb.capacity() - space];
        for (int i = 0; i < out.length; i++) {
            out[i] = bb.get(space + i);
        }
        return out;
    }
}
