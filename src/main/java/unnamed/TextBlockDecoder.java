/*
 * Decodes a bit array as a text field by having the inherited field parser decode all codes into a
 * new buffer, with DECODE_LENGTH (5) passed as the second argument.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class TextBlockDecoder extends AbstractDecoder {

    public static final int DECODE_LENGTH = 5;

    public TextBlockDecoder(BitArray information) {
        super(information);
    }

    @Override
    public String decode() throws BarcodeNotFoundException, BarcodeFormatException {

        StringBuilder sb = new StringBuilder();

        String decodedString = getFieldParser().decodeAllCodes(sb, DECODE_LENGTH);

        return decodedString;
    }
}
