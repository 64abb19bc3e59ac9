/*
 * Builds the bar pattern of an EAN-13 code from 12 digits, adding the check digit, or from 13
 * digits, verifying it. The first digit is not drawn as bars; through FIRST_DIGIT_ENCODINGS it
 * selects which of the six left digits take their pattern from the upper ten entries of
 * G_PATTERNS. Patterns are written in order into one boolean array: start guard, six left digits,
 * middle guard, six right digits, end guard.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;

/**
 * 这个类把用EAN-13条形编码对要编码的内容进行调制 .
 */
public final class Ean13Writer extends PriorityModule {

  /**
   * 3 + 42 + 5 + 42 + 3 gives 95 entries.
   */
  public static final int CODE_WIDTH = 3 + // start guard
      (7 * 6) + // left bars
      5 + // middle guard
      (7 * 6) + // right bars
      3; // end guard

  @Override
  public boolean[] encode(String contents) {
    int length = contents.length();
    switch (length) {
      case 12:
        // No check digit present, calculate it and add it
        int check;
        try {
          check = OneDReader.computeChecksumDigit(contents);
        } catch (BarcodeFormatException fe) {
          throw new IllegalArgumentException(fe);
        }
        contents += check;
        break;
      case 13:
        try {
          if (!OneDReader.checkStandardChecksum(contents)) {
            throw new IllegalArgumentException("Contents do not pass checksum");
          }
        } catch (BarcodeFormatException fe) {
          throw new IllegalArgumentException("Illegal contents");
        }
        break;
      default:
        throw new IllegalArgumentException(
            "Requested contents should be 12 or 13 digits long, but got " + length);
    }
    BaseModule.checkNumeric(contents);
    
    int firstDigit = Character.digit(contents.charAt(0), 10);
    int parities = EAN13Reader.FIRST_DIGIT_ENCODINGS[firstDigit];
    boolean[] result = new boolean[CODE_WIDTH];
    int pos = 0;

    // start guard
    pos += BaseModule.appendPattern(result, pos, OneDReader.START_END_PATTERN, true);

    // left bars, parity chosen by the first digit
    for (int i = 1; i <= 6; i++) {
      int digit = Character.digit(contents.charAt(i), 10);
      // Bit 5 of parities governs i = 1 and bit 0 governs i = 6; a set bit adds 10, so digit 7
      // becomes index 17.
      if ((parities >> (6 - i) & 1) == 1) {
        digit += 10;
      }
      pos += BaseModule.appendPattern(result, pos, OneDReader.G_PATTERNS[digit], false);
    }

    // middle guard
    pos += BaseModule.appendPattern(result, pos, OneDReader.MIDDLE_PATTERN, false);

    // right bars
    for (int i = 7; i <= 12; i++) {
      int digit = Character.digit(contents.charAt(i), 10);
      pos += BaseModule.appendPattern(result, pos, OneDReader.L_PATTERNS[digit], true);
    }

    // end guard
    BaseModule.appendPattern(result, pos, OneDReader.START_END_PATTERN, true);

    return result;
  }

  @Override
  public Collection<BarcodeFormat> getSupportedFormats() {
    return Collections.singleton(BarcodeFormat.EAN_13);
  }

}
