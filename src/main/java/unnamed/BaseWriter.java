package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Base of the DataBar Expanded decoders that write a compressed GTIN followed by a weight or
 * measure field read as a number.
 */
public abstract class BaseWriter extends AbstractDecoder {

    public BaseWriter(BitArray information) {
        super(information);
    }

    public final BitArray getInformation() {
        return getBitStream();
    }

    public final BitArray getRow() {
        return getBitStream();
    }

    public final FieldParser getBits() {
        return getFieldParser();
    }

    public final FieldParser getSettings() {
        return getFieldParser();
    }

    /** Appends "(01)9", the GTIN read from bit currentPos on and its check digit. */
    public final void appendFixed(StringBuilder buf, int currentPos) {
        BaseElement.encodeCompressedGtin(getFieldParser(), buf, currentPos);
    }

    public final void appendSegment(StringBuilder buf, int currentPos) {
        BaseElement.encodeCompressedGtin(getFieldParser(), buf, currentPos);
    }
}
