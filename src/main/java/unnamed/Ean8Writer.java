/*
 * Turns a 7- or 8-digit string into the boolean module pattern of an EAN-8 barcode. Seven digits
 * get a computed check digit appended. With eight digits, the last one must pass the checksum.
 * encode then writes the start guard, four left digits, the middle guard, four right digits and
 * the end guard into one array, advancing a write position by the width each append returns.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;

/**
 * This object renders an EAN8 code as a boolean pattern.
 */
public final class Ean8Writer extends UpcEanWriterBase {

    /**
     * 3 + 28 + 5 + 28 + 3 = 67 modules: two 3-wide guards, a 5-wide middle guard, and eight 7-wide
     * digits.
     */
    public static final int CODE_WIDTH = 3 + (4 * 7) + 5 + (4 * 7) + 3;

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        switch (length) {
            case 7:
                // No check digit present, calculate it and add it
                int check;
                try {
                    check = UpcEanPatterns.computeCheckDigit(contents);
                } catch (ContentsFormatException fie) {
                    throw new IllegalArgumentException(fie);
                }
                contents += check;
                break;
            case 8:
                try {
                    if (!UpcEanPatterns.checkChecksum((CharSequence) contents)) {
                        throw new IllegalArgumentException("Contents do not pass checksum");
                    }
                } catch (ContentsFormatException ignored) {
                    throw new IllegalArgumentException("Illegal contents");
                }
                break;
            default:
                throw new IllegalArgumentException(
                        "Requested contents should be 7 or 8 digits long, but got " + length);
        }

        // Runs after the length checks, so only the final 8-character string is validated.
        LinearBarcodeWriter.validateNumeric(contents);

        boolean[] result = new boolean[CODE_WIDTH];
        int pos = 0;

        pos += LinearBarcodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        // First four digits
        for (int i = 0; i <= 3; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += LinearBarcodeWriter.appendPattern(result, pos, UpcEanPatterns.DIGIT_PATTERNS[digit], false);
        }

        pos += LinearBarcodeWriter.appendPattern(result, pos, UpcEanPatterns.MIDDLE_PATTERN, false);

        // Last four digits
        for (int i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            // Right-hand digits use the same DIGIT_PATTERNS as the left, but are appended with the
            // flag set to true.
            pos += LinearBarcodeWriter.appendPattern(result, pos, UpcEanPatterns.DIGIT_PATTERNS[digit], true);
        }

        // The returned width is not needed because this is the last append, and pos then equals
        // CODE_WIDTH minus 3.
        LinearBarcodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        return result;
    }

    @Override
    public Collection<BarcodeFormat> getSupportedFormats() {
        return Collections.singleton(BarcodeFormat.EAN_8);
    }
}
