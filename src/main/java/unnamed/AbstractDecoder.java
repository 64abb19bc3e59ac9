/*
 * Picks the concrete decoder for a bit stream by testing its leading bits in stages. It tests
 * single bits first, then values read over widening prefixes that all start at bit 1. Each
 * candidate receives the whole BitArray, so the selector bits stay in the stream the chosen
 * decoder later reads.
 */
package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Base for decoders reading one BitArray. The FieldParser is built over the same bitmap that
 * decode() reads.
 */
public abstract class AbstractDecoder {

    public final BitArray bitStream;
    public final FieldParser fieldParser;

    public AbstractDecoder(BitArray information) {
        this.bitStream = information;
        this.fieldParser = new FieldParser(information);
    }

    public abstract String decode() throws BarcodeNotFoundException, BarcodeFormatException;

    public final FieldParser getFieldParser() {
        return fieldParser;
    }

    public final BitArray getBitStream() {
        return bitStream;
    }

    /**
     * @param information {@link BitArray} representing the data stream
     * @return the right implementation of the {@link AbstractDecoder}
     */
    public static AbstractDecoder createDecoder(BitArray information) {
        // Bit 0 is not inspected in this method. Selection starts at bit 1, and a set bit 1
        // decides at once.
        if (information.get(1)) {
            return new GeneralDecoder(information);
        }
        // Only streams with bit 1 clear and bit 2 set continue past this test.
        if (!information.get(2)) {
            return new TextBlockDecoder(information);
        }

        // A four-bit value of 4 or 5 decides here. Any other value falls through to the five-bit
        // read, which covers the same leading bits plus one more.
        int fourBitEncodationMethod = FieldParser.parseField(information, 1, 4);
        switch (fourBitEncodationMethod) {
            case 4:
                return new NumericDecoder(information);
            case 5:
                return new ProtocolCodeMapper(information);
            default:
                break;
        }

        int fiveBitEncodationMethod = FieldParser.parseField(information, 1, 5);
        switch (fiveBitEncodationMethod) {
            case 12:
                return new Gs1Ai392Element(information);
            case 13:
                return new AI393xDecoder(information);
            default:
                break;
        }

        // Eight codes map onto AiDateDecoder. Even values pass "310" and odd values "320", and
        // each adjacent pair shares its second string, from 56/57 with "11" up to 62/63 with "17".
        int sevenBitEncodationMethod = FieldParser.parseField(information, 1, 7);
        switch (sevenBitEncodationMethod) {
            case 56:
                return new AiDateDecoder(information, "310", "11");
            case 57:
                return new AiDateDecoder(information, "320", "11");
            case 58:
                return new AiDateDecoder(information, "310", "13");
            case 59:
                return new AiDateDecoder(information, "320", "13");
            case 60:
                return new AiDateDecoder(information, "310", "15");
            case 61:
                return new AiDateDecoder(information, "320", "15");
            case 62:
                return new AiDateDecoder(information, "310", "17");
            case 63:
                return new AiDateDecoder(information, "320", "17");
            default:
                break;
        }
        // A stream that matches none of the stages ends here with an unchecked exception rather
        // than a null decoder.
        throw new IllegalStateException("unknown decoder: " + information);
    }

}
