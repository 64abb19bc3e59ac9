package unnamed;

/**
 * A transformation applied to a decoded message body before it is read as text.
 */
public abstract class ByteTransform {

    public abstract byte[] transform(byte[] data);
}
