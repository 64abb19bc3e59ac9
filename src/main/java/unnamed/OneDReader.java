/*
 * A base for one-dimensional UPC/EAN-style row decoders: it finds guard patterns, matches digit
 * bar widths and checks the mod-10 digit, and leaves the middle section and the format to
 * subclasses. decodeRow finds a start guard with a quiet zone before it. decodeRowWithStart then
 * reports result points and lets decodeMiddle fill the shared decodeRowStringBuffer. Next it finds
 * the end guard and checks its quiet zone, the length and the checksum before building a Result.
 * After that it tries to read an extension past the end guard, filters on the allowed extension
 * lengths from hints, and adds a possible country for EAN-13 and UPC-A. Because the buffer is an
 * instance field, each decode overwrites the text of the one before.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Map;

public abstract class OneDReader extends BaseReader {
  /**
   * A candidate matches when patternMatchVariance is below MAX_AVG_VARIANCE; any single bar may
   * stray up to MAX_INDIVIDUAL_VARIANCE, or the match fails.
   */
  public static final float MAX_AVG_VARIANCE = 0.48F;
  public static final float MAX_INDIVIDUAL_VARIANCE = 0.7F;

  /**
   * Guard patterns are given as relative module widths: three equal bars for the start and end
   * guards, five for the middle guard and six for END_PATTERN.
   */
  public static final int[] START_END_PATTERN = {1, 1, 1};
  public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
  public static final int[] END_PATTERN = {1, 1, 1, 1, 1, 1};

  /**
   * Relative widths of the four bars of each digit in the L set, indexed by digit value; every row
   * sums to 7 modules.
   */
  public static final int[][] L_PATTERNS = {
		  { 3, 2, 1, 1 },   // 0
		  { 2, 2, 2, 1 },   // 1
		  { 2, 1, 2, 2 },   // 2
		  { 1, 4, 1, 1 },   // 3
		  { 1, 1, 3, 2 },   // 4
		  { 1, 2, 3, 1 },   // 5
		  { 1, 1, 1, 4 },   // 6
		  { 1, 3, 1, 2 },   // 7
		  { 1, 2, 1, 3 },   // 8
		  { 3, 1, 1, 2 }    // 9
	  };

  /**
   * Indices 0-9 copy L_PATTERNS and indices 10-19 hold the same widths reversed, so a match at
   * index i >= 10 stands for digit i - 10. For example, index 13 is {1, 1, 4, 1}.
   */
  public static final int[][] G_PATTERNS = new int[20][];
  static {
    System.arraycopy(L_PATTERNS, 0, G_PATTERNS, 0, 10);
    for (int i = 10; i < 20; i++) {
      int[] widths = L_PATTERNS[i - 10];
      int[] reversedWidths = new int[widths.length];
      for (int j = 0; j < widths.length; j++) {
        reversedWidths[j] = widths[widths.length - j - 1];
      }
      G_PATTERNS[i] = reversedWidths;
    }
  }

  /**
   * Cleared with setLength(0) at the start of each decodeRowWithStart call and passed to
   * decodeMiddle.
   */
  public final StringBuilder decodeRowStringBuffer = new StringBuilder(20);
  public final ExtensionReader extensionReader = new ExtensionReader();
  public final CountryCodeLookup countryCodeLookup = new CountryCodeLookup();

  /**
   * Searches the row for the start guard pattern that has a quiet zone before it.
   * @param row row to search
   * @return start/end horizontal offset of the start guard pattern
   */
  public static int[] findStartGuard(BitArray row) throws BarcodeNotFoundException {
    boolean foundStart = false;
    int[] startRange = null;
    int nextStart = 0;
    // Allocated once and cleared on each pass so the loop does not allocate.
    int[] counters = new int[START_END_PATTERN.length];
    // The loop ends only when a guard with a clear quiet zone is found, or when
    // findGuardPatternWithCounters throws at the end of the row.
    while (!foundStart) {
      Arrays.fill(counters, 0, START_END_PATTERN.length, 0);
      startRange = findGuardPatternWithCounters(row, nextStart, false, START_END_PATTERN, counters);
      int start = startRange[0];
      nextStart = startRange[1];
      // Make sure there is a quiet zone at least as big as the start pattern before the barcode.
      // If this check would run off the left edge of the image, keep searching.
      int quietStart = start - (nextStart - start);
      if (quietStart >= 0) {
        foundStart = row.isRange(quietStart, start, false);
      }
    }
    return startRange;
  }

  /**
   * Computes the mod-10 check digit with weights counted from the right end of s. Digits in the
   * last, third-last and following alternate positions are summed and tripled, then the other
   * digits are added. The result is the digit that brings the total to a multiple of ten. For
   * "12": 2*3 + 1 = 7, and (1000 - 7) % 10 = 3.
   */
  public static int computeChecksumDigit(CharSequence s) throws BarcodeFormatException {
    int sum = 0;
    for (int i = s.length() - 1; i >= 0; i -= 2) {
      int digit = s.charAt(i) - '0';
      // Any character outside '0'..'9' throws BarcodeFormatException rather than being skipped.
      if (digit < 0 || digit > 9) {
        throw BarcodeFormatException.getInstance();
      }
      sum += digit;
    }
    sum *= 3;
    for (int i = s.length() - 2; i >= 0; i -= 2) {
      int digit = s.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw BarcodeFormatException.getInstance();
      }
      sum += digit;
    }
    return (1000 - sum) % 10;
  }

  @Override
  public Result decodeRow(int rowNumber,
                                          BitArray row,
                                          Map<DecodeHintType,?> hints)
      throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
    return decodeRowWithStart(rowNumber, row, findStartGuard(row), hints);
  }

  public Result decodeRowWithStart(int rowNumber,
		  									   BitArray row,
                                               int[] startGuardRange,
		                                       Map<DecodeHintType,?> hints)
      throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {

	  // The callback is optional; with null hints, or no NEED_RESULT_POINT_CALLBACK entry, no
	  // points are reported.
	  ResultPointCallback resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);

    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
    }

    StringBuilder result = decodeRowStringBuffer;
    result.setLength(0);
    // decodeMiddle returns the x offset just past the middle data, which is where the end guard
    // search starts.
    int endStart = decodeMiddle(row, startGuardRange, result);

    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
    }

    int[] endRange = findGuardPatternFrom(row, endStart);
    
    if (resultPointCallback != null) {
      resultPointCallback.foundPossibleResultPoint(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
    }

    // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
    
    int endQuietEnd = endRange[1] + (endRange[1] - endRange[0]);
    
    // The end quiet zone must be as wide as the end guard and must lie fully inside the row. For
    // example, an end guard at 180..186 needs pixels 186..192 white and 192 below getSize().
    if ((endQuietEnd >= row.getSize()) || !row.isRange(endRange[1], endQuietEnd, false)) {
      throw  BarcodeNotFoundException.getInstance();
    }

    String resultString = result.toString();
    
    // Text shorter than 8 characters is rejected as a format error before the checksum is checked.
    if (resultString.length() < 8) {
      throw  BarcodeFormatException.getInstance();
    }
    if (!checkChecksum(resultString)) {
      throw ChecksumException2.getInstance();
    }

    // Each end point is the midpoint of its guard, on the scanned row.
    float left = (float) (startGuardRange[1] + startGuardRange[0]) / 2.0f;
    float right = (float) (endRange[1] + endRange[0]) / 2.0f;

    BarcodeFormat format = getBarcodeFormat();
    Result decodeResult =
        new Result(resultString,
                                   null, // no natural byte representation for these barcodes
                                  new ResultPoint[] {
                                      new ResultPoint(left, (float) rowNumber),
                                      new ResultPoint(right, (float) rowNumber)},
                                      format);

    int extensionLength = 0;

    // The extension is optional: any ReaderException means there is none, and extensionLength
    // stays 0.
    try {
      Result extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
      decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
      decodeResult.putAllMetadata(extensionResult.getResultMetadata());
      decodeResult.addResultPoints(extensionResult.getResultPoints());
      extensionLength = extensionResult.getText().length();
    } catch (ReaderException re) {
      // continue
    }

    int[] allowedExtensions = null;
    if (hints != null)
      allowedExtensions = (int[])hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);

    // When the hint is present, the extension length must be one of those listed. A code with no
    // extension has length 0, so with {2, 5} it is rejected as not found.
    if (allowedExtensions != null) {
      boolean valid = false;
      for (int length : allowedExtensions) {
        if (extensionLength == length) {
          valid = true;
          break;
        }
      }
      if (!valid)
        throw BarcodeNotFoundException.getInstance();
    }

    // The country is looked up only for EAN-13 and UPC-A, and added only when the lookup returns
    // non-null.
    if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
      String countryID = countryCodeLookup.lookupCountryIdentifier(resultString);
      if (countryID != null) {
        decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
      }
    }

    return decodeResult;
  }

  /**
   * A hook subclasses can override; by default it runs the standard mod-10 check.
   */
  public boolean checkChecksum(String s) throws BarcodeFormatException {
    return checkStandardChecksum(s);
  }

  public static boolean checkStandardChecksum(CharSequence s) throws BarcodeFormatException {
	    if (s.length() == 0) {
	      return false;
	    }
	    // Compares the digit computed from all but the last character with the last character. A
	    // non-digit last character gives -1 from Character.digit and fails, while a non-digit
	    // earlier on throws.
	    return computeChecksumDigit(s.subSequence(0, s.length() - 1))
	        == Character.digit(s.charAt(s.length() - 1), 10);
	  }

  /**
   * @param row row of black/white values to search
   * @param rowOffset position to start search
   * @return start/end horizontal offset of guard pattern, as an array of two ints
   */
  
  public int[] findGuardPatternFrom(BitArray row, int rowOffset)
      throws BarcodeNotFoundException {
    return findGuardPattern(row, rowOffset, false, START_END_PATTERN);
  }

  /**
   * @param row row of black/white values to search
   * @param rowOffset position to start search
   * @param whiteFirst if true, indicates that the pattern specifies white/black/white/...
   * pixel counts, otherwise, it is interpreted as black/white/black/...
   * @param pattern pattern of counts of number of black and white pixels that are being
   * searched for as a pattern
   * @return start/end horizontal offset of guard pattern, as an array of two ints
   */

  public static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)   
      throws BarcodeNotFoundException {   
    return findGuardPatternWithCounters(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
  }     

  /**
   * @param row row of black/white values to search
   * @param rowOffset position to start search
   * @param whiteFirst if true, indicates that the pattern specifies white/black/white/...
   * pixel counts, otherwise, it is interpreted as black/white/black/...
   * @param pattern pattern of counts of number of black and white pixels that are being
   * searched for as a pattern
   * @param counters array of counters, as long as pattern, to re-use
   * @return start/end horizontal offset of guard pattern, as an array of two ints
   */

  public static int[] findGuardPatternWithCounters(BitArray row, int rowOffset, boolean whiteFirst,
                                                   int[] pattern, int[] counters)
      throws BarcodeNotFoundException {
    int width = row.getSize();
    // Skips ahead to the first pixel of the colour the pattern starts with: the next unset pixel
    // for whiteFirst, otherwise the next set pixel.
    rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
    int counterPosition = 0;
    int patternStart = rowOffset;
    int patternLength = pattern.length;
    boolean isWhite = whiteFirst;
    for (int x = rowOffset; x < width; x++) {
      // A pixel whose colour matches the run being counted extends that run; otherwise the colour
      // has changed and a new run begins.
      if (row.get(x) != isWhite) {
        counters[counterPosition]++;
      } else {
        // Once all pattern.length runs are filled, the window is tested. On a miss, the first two
        // runs are dropped so the window still starts on the same colour. With {1, 1, 1} and runs
        // [a, b, c], patternStart moves by a + b and counters become [c, 1, 0], the 1 being the
        // new run.
        if (counterPosition == patternLength - 1) {
          if (BaseReader.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
            // Returns [start, end), where x is the first pixel after the last matched run.
            return new int[] {patternStart, x};
          }
          // Drop the first two counts and keep looking
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // Reaching the row's end without a match throws.
    throw BarcodeNotFoundException.getInstance();
  }

  /**  
   * Attempts to decode a single UPC/EAN-encoded digit.
   *
   * @param row row of black/white values to decode
   * @param counters the counts of runs of observed black/white/black/... values
   * @param rowOffset horizontal offset to start decoding from
   * @param patterns the set of patterns to use to decode -- sometimes different encodings
   * for the digits 0 - 9 are used, and this indicates the encodings for 0 to 9 that should
   * be used
   * @return index of the best matching pattern
   * @throws BarcodeNotFoundException if digit cannot be decoded
   */

  public static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns)  
      throws BarcodeNotFoundException {    
    // recordPattern fills counters with the widths of consecutive runs starting at rowOffset.
    BaseReader.recordPattern(row, rowOffset, counters);
    // Only variances below this can win, and a tie keeps the earlier index, so in G_PATTERNS an L
    // pattern wins over its reversed copy when they score the same.
    float bestVariance = MAX_AVG_VARIANCE; // worst variance we'll accept
    int bestMatch = -1;
    int max = patterns.length;
    for (int i = 0; i < max; i++) {
      float variance = BaseReader.patternMatchVariance(counters, patterns[i], MAX_INDIVIDUAL_VARIANCE);   
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    } else {
      throw BarcodeNotFoundException.getInstance();
    }
  }
  
  /**
   * Subclasses decode the digits between the guards, append them to resultString, and return the
   * offset from which findGuardPatternFrom looks for the end guard.
   */
  public abstract int decodeMiddle(BitArray row,
                                      int[] startRange,
                                      StringBuilder resultString)
      throws BarcodeNotFoundException;

  /**
   * Used to label the Result and to decide whether a country lookup runs.
   */
  public abstract BarcodeFormat getBarcodeFormat();
}
