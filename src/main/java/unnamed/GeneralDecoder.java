package unnamed;

import com.google.zxing.common.BitArray;

/**
 * DataBar Expanded data that starts with a GTIN (AI 01) and goes on with any other AIs.
 */
public final class GeneralDecoder extends BaseElement {

    public static final int HEADER_SIZE = 1 + 1 + 2;

    public GeneralDecoder(BitArray information) {
        super(information);
    }

    @Override
    public String decode() throws BarcodeNotFoundException, BarcodeFormatException {
        StringBuilder buff = new StringBuilder();
        buff.append("(01)");
        int initialGtinPosition = buff.length();
        int firstGtinDigit = getFieldParser().extractNumericValueFromBitArray(HEADER_SIZE, 4);
        buff.append(firstGtinDigit);
        encodeCompressedGtinWithoutAI(getFieldParser(), buff, HEADER_SIZE + 4, initialGtinPosition);
        return getFieldParser().decodeAllCodes(buff, HEADER_SIZE + 44);
    }
}
