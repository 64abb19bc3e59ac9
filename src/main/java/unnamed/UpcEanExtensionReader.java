/*
 * Reads the five-digit supplement printed beside a UPC/EAN barcode on one scanned row.
 * decodeMiddle decodes five digits and records in a bitmask which digits used the alternate
 * pattern set. It maps that mask to an expected check digit through CHECK_DIGIT_ENCODINGS and
 * compares it with checkDigit over the digits. decodeRow wraps the text in a Result with two row
 * points and adds SUGGESTED_PRICE metadata when parsePrice yields one. The counter array and
 * string buffer are instance fields reused on each call, so one instance cannot serve concurrent
 * decodes.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.EnumMap;
import java.util.Map;

public final class UpcEanExtensionReader {
    /**
     * Indexed by check digit; bit 4-x set means digit x used the alternate set. For example, 24 is
     * binary 11000, so the first two digits alternate and the check digit is 0.
     */
    public static final int[] CHECK_DIGIT_ENCODINGS = new int[]{24, 20, 18, 17, 12, 6, 3, 10, 9, 5};
    public final int[] decodeMiddleCounters = new int[4];
    public final StringBuilder decodeRowStringBuffer = new StringBuilder();

    public UpcEanExtensionReader() {
    }

    public static Map<ResultMetadataType, Object> extensionMetadata(String raw) {
        String price;
        // Only five-character text gets metadata; parsePrice returns null for "90000", so that
        // code yields no metadata.
        if (raw.length() == 5 && (price = parsePrice(raw)) != null) {
            Map metadata = new EnumMap(ResultMetadataType.class);
            metadata.put(ResultMetadataType.SUGGESTED_PRICE, price);
            return metadata;
        }

        return null;
    }

    public Result decodeRow(int rowNumber, BitArray row, int[] startRange) throws BarcodeNotFoundException {
        StringBuilder buffer = this.decodeRowStringBuffer;
        buffer.setLength(0);
        int end = this.decodeMiddle(row, startRange, buffer);
        String text = buffer.toString();
        Map metadata = extensionMetadata(text);
        // The first point is the midpoint of the start guard range and the second is the end
        // offset from decodeMiddle, both on rowNumber.
        ResultPoint[] points = new ResultPoint[]{new ResultPoint((float)(startRange[0] + startRange[1]) / 2.0F, (float)rowNumber), new ResultPoint((float)end, (float)rowNumber)};
        Result result = new Result(text, (byte[])null, points, BarcodeFormat.UPC_EAN_EXTENSION);
        if (metadata != null) {
            result.putAllMetadata(metadata);
        }

        return result;
    }

    private int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeNotFoundException {
        int[] counters = this.decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;

        // Stops early if the row runs out; fewer than five digits then fails the length check
        // below.
        for(int x = 0; x < 5 && rowOffset < end; ++x) {
            int bestMatch = OneDReader.decodeDigit(row, counters, rowOffset, OneDReader.G_PATTERNS);
            // Values of 10 and above mark the alternate pattern set, and % 10 keeps the digit
            // itself.
            result.append((char)(48 + bestMatch % 10));
            int[] widths = counters;
            int count = counters.length;

            // Moves past the four bar and space widths of the digit just read.
            for(int index = 0; index < count; ++index) {
                int width = widths[index];
                rowOffset += width;
            }

            if (bestMatch >= 10) {
                // Digit x sets bit 4-x, so the first digit is the high bit; alternates on digits 0
                // and 1 give 16 + 8 = 24.
                lgPatternFound |= 1 << 4 - x;
            }

            if (x != 4) {
                // Skips the separator to the start of the next digit; after the fifth digit there
                // is no skip, so the returned offset is the end of that digit.
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }

        if (result.length() != 5) {
            throw BarcodeNotFoundException.getInstance();
        } else {
            int checkDigit = decodeCheckDigit(lgPatternFound);
            if (checkDigit(result.toString()) != checkDigit) {
                throw BarcodeNotFoundException.getInstance();
            } else {
                return rowOffset;
            }
        }
    }

    /**
     * Triples the digits at even distance from the end after the last one, then adds the rest and
     * triples again. For "51234": (3 + 1) * 3 = 12, plus 4 + 2 + 5 = 23, times 3 = 69, so the
     * result is 9. That digit requires mask CHECK_DIGIT_ENCODINGS[9] = 5.
     */
    public static int checkDigit(CharSequence digits) {
        int length = digits.length();
        int sum = 0;

        int index;
        int digit;
        for(index = length - 2; index >= 0; index -= 2) {
            digit = digits.charAt(index) - 48;
            sum += digit;
        }

        sum *= 3;
        for(index = length - 1; index >= 0; index -= 2) {
            digit = digits.charAt(index) - 48;
            sum += digit;
        }

        sum *= 3;
        return sum % 10;
    }

    /**
     * A mask that matches none of the ten table entries means a bad read and throws.
     */
    public static int decodeCheckDigit(int lgPatternFound) throws BarcodeNotFoundException {
        for(int digit = 0; digit < 10; ++digit) {
            if (lgPatternFound == CHECK_DIGIT_ENCODINGS[digit]) {
                return digit;
            }
        }

        throw BarcodeNotFoundException.getInstance();
    }

    /**
     * The first character selects a currency prefix ('0' a symbol, '5' "$", otherwise none), and
     * '9' also covers three special codes. The other four digits are the amount in hundredths.
     */
    public static String parsePrice(String raw) {
        String currency;
        switch(raw.charAt(0)) {
            case '0':
                currency = "\u00a3";
                break;
            case '5':
                currency = "$";
                break;
            case '9':
                switch(raw) {
                    // Any other code starting with '9' falls through to a plain amount with no
                    // prefix.
                    case "90000":
                        // no suggested price
                        return null;
                    case "99991":
                        return "0.00";
                    case "99990":
                        return "Used";
                }
                currency = "";
                break;
            default:
                currency = "";
        }

        // For "51234", rawAmount is 1234, giving "$12.34"; for "00105", hundredths 5 is
        // zero-padded to "05", giving units 1 and the text 1.05.
        int rawAmount = Integer.parseInt(raw.substring(1));
        String units = String.valueOf(rawAmount / 100);
        int hundredths = rawAmount % 100;
        return currency + units + "." + (hundredths < 10 ? "0" + hundredths : String.valueOf(hundredths));
    }
}
