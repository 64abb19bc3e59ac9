package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitArray;

/**
 * <p>Implements decoding of the UPC-E format.</p>
 */
public final  class UPCEReader extends OneDReader {

    /**
     * The pattern that marks the middle, and end, of a UPC-E pattern.
     * There is no "second half" to a UPC-E barcode.
     */
    public static final int[] UPCE_END_PATTERN = {1, 1, 1, 1, 1, 1};

    // For an UPC-E barcode, the final digit is represented by the parities used
    // to encode the middle six digits, according to the table below.
    //
    //                Parity of next 6 digits
    //    Digit   0     1     2     3     4     5
    //       0    Even   Even  Even Odd  Odd   Odd
    //       1    Even   Even  Odd  Even Odd   Odd
    //       2    Even   Even  Odd  Odd  Even  Odd
    //       3    Even   Even  Odd  Odd  Odd   Even
    //       4    Even   Odd   Even Even Odd   Odd
    //       5    Even   Odd   Odd  Even Even  Odd
    //       6    Even   Odd   Odd  Odd  Even  Even
    //       7    Even   Odd   Even Odd  Even  Odd
    //       8    Even   Odd   Even Odd  Odd   Even
    //       9    Even   Odd   Odd  Even Odd   Even
    //
    // The encoding is represented by using the lower bit of each digit's encoding as that digit's
    // parity
    public static final int[][] NUMSYS_CHECK_PATTERNS = {{0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25,},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A,}};
    /**
     * Reused across calls; holds the four element widths of the last decoded digit, so one reader
     * decodes one row at a time.
     */
    public final int[] decodeCounters;

    public UPCEReader() {
        decodeCounters = new int[4];
    }

    @Override
    public int[] findGuardPatternFrom(BitArray row, int currentEndStart) throws BarcodeNotFoundException {
        // Searches for the end guard starting at currentEndStart, white first.
        return findGuardPattern(row, currentEndStart, true, UPCE_END_PATTERN);
    }

    @Override
    public int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws BarcodeNotFoundException {
        int[] counters = decodeCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];

        int lgPatternFound = 0;
        // Stops early when the row ends, which leaves fewer than six digits.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, OneDReader.G_PATTERNS);
            // Indices of 10 and above come from the other parity set; % 10 gives the digit.
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                // Digit x sets bit 5 - x, so the first digit is the most significant. If only the
                // first digit uses the other set, the result is 0x20.
                lgPatternFound |= 1 << (5 - x);
            }
        }

        // Prepends the number system and appends the check digit, giving eight characters.
        determineNumSysAndCheckDigit(result, lgPatternFound);

        return rowOffset;
    }

    @Override
    public boolean checkChecksum(String s) throws BarcodeFormatException {
        // The checksum is computed over the expanded UPC-A digits.
        return super.checkChecksum(convertToUpca(s));
    }

    /**
     * Tries number system 0 before 1, and throws if the parity pattern matches no entry.
     */
    public static void determineNumSysAndCheckDigit(StringBuilder resultString, int lgPatternFound) throws BarcodeNotFoundException {
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == NUMSYS_CHECK_PATTERNS[numSys][d]) {
                    resultString.insert(0, (char) ('0' + numSys));
                    resultString.append((char) ('0' + d));
                    return;
                }
            }
        }
        throw BarcodeNotFoundException.getInstance();
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    /**
     * Expands a UPC-E value back into its full, equivalent UPC-A code value.
     *
     * @param upce UPC-E code as string of digits
     * @return equivalent UPC-A code as string of digits
     */
    public static String convertToUpca(String upce) {
        // Expects the number system at index 0 and six digits at 1 to 6; shorter input throws
        // StringIndexOutOfBoundsException. Example: "01234505" expands to "012000003455".
        char[] upceChars = new char[6];
        upce.getChars(1, 7, upceChars, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = upceChars[5];
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(upceChars, 0, 2);
                result.append(lastChar);
                result.append("0000");
                result.append(upceChars, 2, 3);
                break;
            case '3':
                result.append(upceChars, 0, 3);
                result.append("00000");
                result.append(upceChars, 3, 2);
                break;
            case '4':
                result.append(upceChars, 0, 4);
                result.append("00000");
                result.append(upceChars[4]);
                break;
            default:
                result.append(upceChars, 0, 5);
                result.append("0000");
                result.append(lastChar);
                break;
        }
        // Only append check digit in conversion if supplied
        if (upce.length() >= 8) {
            result.append(upce.charAt(7));
        }
        return result.toString();
    }

}
