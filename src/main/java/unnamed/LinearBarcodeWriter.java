package unnamed;

/**
 * Helpers for drawing linear (1D) barcodes as a row of modules.
 */
public abstract class LinearBarcodeWriter {

    /**
     * Rejects contents with anything but the digits 0-9.
     */
    public static void validateNumeric(String contents) {
        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            if (c < '0' || c > '9') {
                throw new IllegalArgumentException("Input should only contain digits 0-9");
            }
        }
    }

    /**
     * Writes runs of alternating colour, starting with startColor (true = bar), whose widths are
     * given by pattern; returns the number of modules written.
     */
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos++] = color;
            }
            numAdded += len;
            color = !color;
        }
        return numAdded;
    }
}
