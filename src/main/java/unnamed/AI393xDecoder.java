/*
 * Decodes a bit string into text: a leading 8-bit field, then "(393d)" with d read from 2 bits at
 * offset 48, then a three-digit number read from 10 bits at offset 50, then a general segment from
 * bit 60 onward. Inputs shorter than 48 bits are rejected as not found.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public final class AI393xDecoder extends BaseElement {

	public static final int FIRST_FIELD_BITS = 8;
	public static final int LENGTH_FIELD_BITS = 2;
	public static final int VALUE_FIELD_BITS = 10;

	public AI393xDecoder(BitArray information) {
		super(information);
	}

	@Override
	public String decode() throws BarcodeNotFoundException, BarcodeFormatException {
		if (getInformation().getSize() < 48) {
			throw BarcodeNotFoundException.create();
		}

		StringBuilder buf = new StringBuilder();

		appendFirstField(buf, FIRST_FIELD_BITS);

		int lastAIdigit = getGeneralDecoder().decodeNumeric(48, LENGTH_FIELD_BITS);
		buf.append("(393").append(lastAIdigit).append(')');

		// Pads the number to three digits: a value of 7 passes both checks and becomes "007", and
		// 45 becomes "045".
		int firstThreeDigits = getGeneralDecoder().decodeNumeric(50, VALUE_FIELD_BITS);
		if (firstThreeDigits / 100 == 0) {
			buf.append('0');
		}
		if (firstThreeDigits / 10 == 0) {
			buf.append('0');
		}
		buf.append(firstThreeDigits);

		DecodedInformation generalInformation = getGeneralDecoder().decodeGeneralSegment(60, null);
		buf.append(generalInformation.getNewString());

		return buf.toString();
	}

}
