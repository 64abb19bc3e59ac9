/*
 * Decodes a bit string into text: a compressed GTIN read after the header bits, then "(392" plus a
 * 2-bit digit and ")", then the general field that starts at bit 50.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class Gs1Ai392Element extends BaseElement {

	public static final int headerLength = 8;
	public static final int decimalPlaces = 2;
	
	public Gs1Ai392Element(final BitArray data) {
		super(data);
	}
	
	@Override
	public String decode() throws BarcodeNotFoundException, BarcodeFormatException {
		// Inputs shorter than 48 bits are reported as not found before any field is read.
		if (getBits().getSize() < 48) {
			throw BarcodeNotFoundException.getInstance();
		}
		
		final StringBuilder buf = new StringBuilder();	
		appendCompressedGtin(buf, headerLength);

        final int firstDigit = getDecoder().extractNumericValue(48, 2);
        buf.append("(392").append(firstDigit).append(')');

        final CharSequence generalInformation = getDecoder().decodeGeneralField(50, null).getText();
        buf.append(generalInformation);
	
		return buf.toString();
	}
	
}
