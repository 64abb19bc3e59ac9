package unnamed;

/**
 * A byte sink that collects what is written and gives it back on finish; a sink made with a
 * next sink passes the finished bytes on to it.
 */
public abstract class ByteTransformerBase {
    public final ByteTransformerBase next;

    public ByteTransformerBase() {
        this(null);
    }

    public ByteTransformerBase(ByteTransformerBase next) {
        this.next = next;
    }

    public abstract void write(byte[] input);

    public abstract byte[] finish(byte[] input);

    /** Finishes this sink, then the following ones with its output. */
    public byte[] finishAll(byte[] input) {
        byte[] output = finish(input);
        if (next == null) return output;
        next.write(output);
        return next.finishAll(output);
    }
}
