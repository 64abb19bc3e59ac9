package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Base of the DataBar Expanded decoders whose data starts with a compressed GTIN, AI (01):
 * 40 bits holding the 12 digits after the leading '9', the check digit being computed.
 */
public abstract class BaseElement extends AbstractDecoder {

    public static final int GTIN_SIZE = 40;

    public BaseElement(BitArray information) {
        super(information);
    }

    public final BitArray getInformation() {
        return getBitStream();
    }

    public final BitArray getBits() {
        return getBitStream();
    }

    public final FieldParser getGeneralDecoder() {
        return getFieldParser();
    }

    public final FieldParser getDecoder() {
        return getFieldParser();
    }

    /** Appends "(01)9" and the GTIN read from bit currentPos on. */
    public final void appendFirstField(StringBuilder buf, int currentPos) {
        encodeCompressedGtin(getFieldParser(), buf, currentPos);
    }

    public final void appendCompressedGtin(StringBuilder buf, int currentPos) {
        encodeCompressedGtin(getFieldParser(), buf, currentPos);
    }

    public static void encodeCompressedGtin(FieldParser parser, StringBuilder buf, int currentPos) {
        buf.append("(01)");
        int initialPosition = buf.length();
        buf.append('9');
        encodeCompressedGtinWithoutAI(parser, buf, currentPos, initialPosition);
    }

    /**
     * Appends four 10-bit blocks as three digits each, then the GTIN check digit over the 13
     * digits written from initialBufferPosition on.
     */
    public static void encodeCompressedGtinWithoutAI(FieldParser parser, StringBuilder buf, int currentPos,
                                                     int initialBufferPosition) {
        for (int i = 0; i < 4; ++i) {
            int currentBlock = parser.extractNumericValueFromBitArray(currentPos + 10 * i, 10);
            if (currentBlock / 100 == 0) {
                buf.append('0');
            }
            if (currentBlock / 10 == 0) {
                buf.append('0');
            }
            buf.append(currentBlock);
        }
        int checkDigit = 0;
        for (int i = 0; i < 13; i++) {
            int digit = buf.charAt(i + initialBufferPosition) - '0';
            checkDigit += (i & 0x01) == 0 ? 3 * digit : digit;
        }
        checkDigit = 10 - (checkDigit % 10);
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        buf.append(checkDigit);
    }
}
