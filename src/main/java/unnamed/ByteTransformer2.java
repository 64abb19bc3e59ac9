/*
 * Transforms a byte array by applying ByteHelper.encode, then ByteCodec.decode to that output.
 */
package unnamed;

public final class ByteTransformer2 extends BaseByteTransformer {
    public ByteTransformer2() {
    }

    public ByteTransformer2(BaseByteTransformer transformer) {
        super(transformer);
    }

    @Override
    public final byte[] transform(byte[] input) {
        return ByteCodec.decode(ByteHelper.encode(input));
    }
}
