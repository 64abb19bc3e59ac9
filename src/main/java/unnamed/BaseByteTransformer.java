package unnamed;

/**
 * One step of a byte pipeline; a step made with a next step hands its output on to it.
 */
public abstract class BaseByteTransformer {
    public final BaseByteTransformer next;

    public BaseByteTransformer() {
        this(null);
    }

    public BaseByteTransformer(BaseByteTransformer next) {
        this.next = next;
    }

    public abstract byte[] transform(byte[] input);

    /** This step, then the following ones. */
    public byte[] process(byte[] input) {
        byte[] output = transform(input);
        return next == null ? output : next.process(output);
    }
}
