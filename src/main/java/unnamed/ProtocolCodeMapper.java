/*
 * Row decoder that writes "(3202)" for values under 10000 and "(3203)" otherwise, with encode
 * subtracting 10000 from the latter. Example: 12345 gives "(3203)" and 2345.
 */
package unnamed;

public final class ProtocolCodeMapper extends BitPatternRowDecoder {

    public ProtocolCodeMapper(com.google.zxing.common.BitArray image) {
        super(image);
    }

    @Override
    public void writePrefix(StringBuilder result, int i) {

        if (i < 10000) {
            result.append("(3202)");
        } else {
            result.append("(3203)");
        }
    }

    @Override
    public int encode(int value) {

        if (value < 10000) {
            return value;
        }
        return value - 10000;
    }
}
