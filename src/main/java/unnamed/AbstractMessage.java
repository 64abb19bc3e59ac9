package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the hand-written protobuf messages.
 */
public abstract class AbstractMessage {

    public abstract AbstractMessage mergeFrom(CodedInputStream input);

    public abstract int getSerializedSize();

    public abstract int computeSerializedSize();

    public abstract void writeTo(CodedOutputStream output) throws IOException;

    public AbstractMessage mergeFrom(byte[] data) {
        return mergeFrom(CodedInputStream.newInstance(data));
    }

    /** Skips a field this message does not know; false when parsing has to stop. */
    public boolean parseUnknownField(CodedInputStream input, int tag) {
        return input.skipField(tag);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(getSerializedSize());
        try {
            CodedOutputStream output = new CodedOutputStream(out);
            writeTo(output);
            output.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
