package unnamed;

/**
 * ByteTransform that returns the data unmodified (thus, no transformation).
 */
public final class NoOpByteTransform extends ByteTransform {

  @Override
  public final byte[] transform(byte[] data) {
    // Returns the same array, so changes to the result also change the input.
    return data;
  }
}
