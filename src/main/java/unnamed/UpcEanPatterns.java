package unnamed;

/**
 * The guard and digit bar patterns of UPC/EAN codes and their check digit.
 */
public final class UpcEanPatterns {

    public static final int[] START_END_PATTERN = OneDReader.START_END_PATTERN;
    public static final int[] MIDDLE_PATTERN = OneDReader.MIDDLE_PATTERN;
    /** Odd-parity (L) widths of the digits 0-9. */
    public static final int[][] DIGIT_PATTERNS = OneDReader.L_PATTERNS;

    private UpcEanPatterns() {
    }

    /**
     * The mod-10 check digit for the given digits.
     */
    public static int computeCheckDigit(CharSequence s) throws ContentsFormatException {
        try {
            return OneDReader.computeChecksumDigit(s);
        } catch (BarcodeFormatException e) {
            throw new ContentsFormatException();
        }
    }

    /**
     * Whether the last digit is the check digit of the ones before it.
     */
    public static boolean checkChecksum(CharSequence s) throws ContentsFormatException {
        try {
            return OneDReader.checkStandardChecksum(s);
        } catch (BarcodeFormatException e) {
            throw new ContentsFormatException();
        }
    }
}
