package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Map;

/**
 * This class can decode a Codabar code
 */
public final  class CodabarReader extends BaseReader {

    /**
     * Scales the summed width of a wide category in checkPattern. With five wide bars totalling 30
     * pixels, the upper bound is (30 * 2.0 + 1.5) / 5 = 12.3.
     */
    public static final float MAX_AVG_VARIANCE = 2.0F;

    /**
     * Order must match CHARACTER_ENCODINGS: decodeCharacter returns an index into that table, and
     * the same index is later used here.
     */
    public static final String ALPHABET_STRING = "0123456789-$:/.+ABCD";

    public static final char[] ALPHABET = ALPHABET_STRING.toCharArray();

    /**
     * These represent the encodings of characters, as patterns of wide and narrow bars. The 7 least-significant bits of
     * each int correspond to the pattern of wide and narrow, with 1s representing "wide" and 0s representing "narrow".
     */
    public static final int[] CHARACTER_ENCODINGS = {
        0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, // 0-9
        0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E, // -$:/.+ABCD
    };

    /**
     * Added to the scaled sum before dividing by the count, so the wide upper bound always stays a
     * little above twice the mean.
     */
    public static final float MAX_INDIVIDUAL_VARIANCE = 1.5F;

    public static final int DEFAULT_ROW = 3;

    // valid start and stop characters
    public static final char[] STARTEND_ENCODING = {'A', 'B', 'C', 'D'};

    /**
     * Holds table indices, not characters, until decodeRow maps them after checkPattern. It is
     * reused across calls, so one reader decodes one row at a time.
     */
    public final StringBuilder decodedChars = new StringBuilder(20);

    /**
     * Run lengths of alternating white and black pixels. collectCounters writes the white run before
     * the first bar first (0 when the row starts on a bar), so odd indices hold bars and even indices
     * hold spaces.
     */
    public int[] counters = new int[80];

    public int counterLength = 0;

    /**
     * Records the pattern of widths and gaps for a possible start or end character. It will be matched up against the
     * elements in CHARACTER_ENCODINGS to decode the character.
     *
     * @param offset The start offset of character.
     * @return The decoded character, or -1 if it cannot be decoded.
     */
    private int decodeCharacter(int offset) {
        int result = -1;
        // Needs the seven elements of the character plus the gap after it, so offset + 7 must be
        // below counterLength.
        if ((offset + 7) >= counterLength) {
            return -1;
        }
        final int[] counters = this.counters;
        int minCounter = Integer.MAX_VALUE;
        int maxCounter = 0;
        // get the min & max of the even position
        for (int i = offset; i < (offset + 7); i += 2) {
            int _counter = counters[i];
            if (_counter < minCounter) {
                minCounter = _counter;
            }
            if (_counter > maxCounter) {
                maxCounter = _counter;
            }
        }
        // Midpoint of the narrowest and widest element: widths 2 and 6 give 4, and only widths
        // strictly above 4 count as wide. If all four widths are equal, none in this group is
        // wide.
        int threshold = (minCounter + maxCounter) / 2;
        minCounter = Integer.MAX_VALUE;
        maxCounter = 0;
        // get the min & max of the odd position
        for (int i = offset + 1; i < (offset + 7); i += 2) {
            int _counter = counters[i];
            if (_counter < minCounter) {
                minCounter = _counter;
            }
            if (_counter > maxCounter) {
                maxCounter = _counter;
            }
        }
        int threshold1 = (minCounter + maxCounter) / 2;
        // Shifted before first use, so the first element sets bit 6 (0x40) and the seventh sets
        // bit 0.
        int bitmask = 1 << 7;
        int pattern = 0;
        // calculate the pattern
        for (int i = 0; i < 7; i++) {
            int _threshold = (i & 1) == 0 ? threshold : threshold1;
            bitmask >>= 1;
            if (counters[offset + i] > _threshold) {
                pattern |= bitmask;
            }
        }
        // The matching index is returned as the character code; -1 when no encoding matches.
        for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
            if (CHARACTER_ENCODINGS[i] == pattern) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Checks every element width of the decoded characters against bounds derived from the average narrow and wide
     * widths of bars and spaces.
     *
     * @param offset The start offset of pattern.
     * @throws BarcodeNotFoundException Throws if a width falls outside its bounds.
     */
    private void checkPattern(int offset) throws BarcodeNotFoundException {
        // Categories: 0 narrow bar, 1 narrow space, 2 wide bar, 3 wide space, assuming offset is
        // on a bar. decodedChars must still hold table indices here.
        int[] sums = new int[] {0, 0, 0, 0};
        int[] counts = new int[] {0, 0, 0, 0};
        int end = decodedChars.length() - 1;
        // sum up the widths per category (bar/space, narrow/wide)
        int index = 0, pos = offset;
        for (; ; ) {
            // Bits are consumed from bit 0 upward while i runs from 6 down, so bit 0 belongs to
            // element 6.
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(index)];
            for (int i = 6; i >= 0; i--) {
                int category = (i & 1) + (pattern & 1) * 2;
                sums[category] += counters[pos + i];
                counts[category]++;
                pattern >>= 1;
            }
            if (index >= end) {
                break;
            }
            pos += 8;// skip the interval
            index++;
        }
        float[] averages = new float[4];
        float[] maxVariances = new float[4];
        // Narrow elements have no lower bound. Their upper bound and the wide lower bound are both
        // the midpoint of the narrow and wide means; for example, means 2 and 6 give 4.
        for (int i = 0; i < 2; i++) {
            averages[i] = 0.0F;
            averages[i + 2] = ((float) sums[i] / (float) counts[i] + (float) sums[i + 2] / (float) counts[i + 2]) / 2.0F;
            maxVariances[i] = averages[i + 2];
            maxVariances[i + 2] = ((float) sums[i + 2] * MAX_AVG_VARIANCE + MAX_INDIVIDUAL_VARIANCE) / (float) counts[i + 2];
        }
        // check every element against the bounds of its category
        index = 0;
        pos = offset;
        for (; ; ) {
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(index)];
            for (int i = 6; i >= 0; i--) {
                int _pos = (i & 1) + (pattern & 1) * 2;
                int _dat = counters[pos + i];
                if (_dat < averages[_pos] || _dat > maxVariances[_pos]) {
                    throw BarcodeNotFoundException.getInstance();
                }
                pattern >>= 1;
            }
            if (index >= end) {
                break;
            }
            pos += 8;// skip the interval
            index++;
        }
    }

    /**
     * @see BaseReader#decodeRow(int, BitArray, Map)
     */
    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException {
        // Clears entries left over from an earlier, longer row.
        Arrays.fill(counters, 0);
        collectCounters(row);
        // find the index of start character
        int start = findStartPattern();
        decodedChars.setLength(0);
        int nextStart = start;
        int decodedValue;
        // decode the encoded chars
        do {
            decodedValue = decodeCharacter(nextStart);
            if (decodedValue == -1) {
                throw BarcodeNotFoundException.getInstance();
            }
            decodedChars.append((char) decodedValue);
            // Seven elements plus the inter-character gap.
            nextStart += 8;
            // stop as soon as we see the end character.
            if ((decodedChars.length() > 1) && containsChar(STARTEND_ENCODING, ALPHABET[decodedValue])) {
                break;
            }
        } while (nextStart < counterLength); // no fixed end pattern so keep on reading while data is available

        // Look for white space after end pattern.
        int trailingWhitespace = counters[nextStart - 1];
        // Sums the seven elements of the last character; nextStart - 1 is its trailing gap and is
        // left out.
        int lastPatternSize = 0;
        for (int i = -8; i < -1; i++) {
            lastPatternSize += counters[nextStart + i];
        }
        // Applies only when the row continues past the last character. A 40-pixel character then
        // needs at least 20 pixels of space after it.
        if (nextStart < counterLength) {
            if (trailingWhitespace < lastPatternSize / 2) {
                throw BarcodeNotFoundException.getInstance();
            }
        }
        // Must run before the mapping below, since it indexes CHARACTER_ENCODINGS with the stored
        // values.
        checkPattern(start);
        // map the decoded indices to their characters
        for (int i = 0; i < decodedChars.length(); i++) {
            decodedChars.setCharAt(i, ALPHABET[decodedChars.charAt(i)]);
        }
        char startchar = decodedChars.charAt(0);
        if (!containsChar(STARTEND_ENCODING, startchar)) {
            // invalid start character
            throw BarcodeNotFoundException.getInstance();
        }
        char endchar = decodedChars.charAt(decodedChars.length() - 1);
        if (!containsChar(STARTEND_ENCODING, endchar)) {
            // invalid end character
            throw BarcodeNotFoundException.getInstance();
        }
        // remove stop/start characters character and check if a long enough string is contained
        if (decodedChars.length() <= 3) {
            // Almost surely a false positive ( start + stop + at least 1 character)
            throw BarcodeNotFoundException.getInstance();
        }
        // Only the presence of the hint matters; its value is ignored.
        if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
            decodedChars.deleteCharAt(decodedChars.length() - 1);
            decodedChars.deleteCharAt(0);
        }
        // Positions are counted from the row's first pixel, because collectCounters starts there.
        int runningCount = 0;
        for (int i = 0; i < start; i++) {
            runningCount += counters[i];
        }
        float left = runningCount;
        // Stops before nextStart - 1, so right excludes the trailing gap.
        for (int i = start; i < nextStart - 1; i++) {
            runningCount += counters[i];
        }
        float right = runningCount;
        String resultString = decodedChars.toString();
        ResultPoint[] resultPoints = new ResultPoint[]{new ResultPoint(left, (float) rowNumber), new ResultPoint(right, (float) rowNumber),};
        return new Result(resultString, null, resultPoints, BarcodeFormat.CODABAR);
    }

    /**
     * Records the counters of each element in the row below.
     *
     * @param row row of the BitArray
     * @throws BarcodeNotFoundException If the row contains no elements to count.
     */
    private void collectCounters(BitArray row) throws BarcodeNotFoundException {
        // Throws when the row has no set pixel.
        counterLength = 0;
        int i = 0;
        int end = row.getSize();
        if (row.getNextSet(i) >= end) {
            throw BarcodeNotFoundException.getInstance();
        }
        // Starting as white records the leading white run first, 0 when the row starts on a set
        // pixel, which puts every bar at an odd index.
        boolean isWhite = true;
        int count = 0;
        while (i < end) {
            if (row.get(i) ^ isWhite) {
                count++;
            } else {
                addCounter(count);
                count = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Flushes the final run, which the loop never closes.
        addCounter(count);
    }

    /**
     * Adds the end value of a single element to the counter array.
     *
     * @param count The count value of the element.
     */
    private void addCounter(int count) {
        int[] _counters = counters;
        _counters[counterLength++] = count;
        // Doubles the capacity once it is full, for example from 80 to 160, so the next write
        // always has room.
        if (counterLength >= _counters.length) {
            int[] temp = new int[counterLength << 1];
            System.arraycopy(_counters, 0, temp, 0, counterLength);
            counters = temp;
        }
    }

    private int findStartPattern() throws BarcodeNotFoundException {
        // Tries only odd indices, so a character always starts on a bar.
        for (int i = 1; i < counterLength; i += 2) {
            int charOffset = decodeCharacter(i);
            if ((charOffset != -1) && containsChar(STARTEND_ENCODING, ALPHABET[charOffset])) {
                // Look for whitespace before start pattern, >= 50% of width of start pattern
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += counters[j];
                }
                // Requires preceding space of at least half the character width, using integer
                // division: a 41-pixel character needs 20. i == 1 is exempt because the space
                // before the first bar may be cut short by the row's edge.
                if (i == 1 || counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw BarcodeNotFoundException.getInstance();
    }

    /**
     * Returns false for a null array.
     */
    public static boolean containsChar(char chars[], char key) {
        if (chars != null) {
            for (char ch : chars) {
                if (ch == key) {
                    return true;
                }
            }
        }
        return false;
    }

}
