/*
 * Transforms a byte array by handing it whole to ByteConverter.convert.
 */
package unnamed;

public final class ByteTransformer extends BaseByteTransformer {
	@Override
	public final byte[] transform(byte[] origin) {
		return ByteConverter.convert(origin);
	}
}
