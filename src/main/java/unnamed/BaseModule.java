package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Collection;
import java.util.Map;

/**
 * Base of the linear barcode writers: a subclass turns the contents into a row of modules, and
 * this scales the row to the asked size with a quiet zone of getPriority() modules (or the
 * MARGIN hint) on the sides.
 */
public abstract class BaseModule extends LinearBarcodeWriter {

    /**
     * The modules of the code, true for a bar.
     */
    public abstract boolean[] encode(String contents);

    public abstract Collection<BarcodeFormat> getSupportedFormats();

    /**
     * Default quiet zone width in modules.
     */
    public int getPriority() {
        return 10;
    }

    public static void checkNumeric(String contents) {
        validateNumeric(contents);
    }

    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (!getSupportedFormats().contains(format)) {
            throw new IllegalArgumentException("Can only encode " + getSupportedFormats() + ", but got " + format);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }
        int sidesMargin = getPriority();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        boolean[] code = encode(contents);
        int inputWidth = code.length;
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        // Each module becomes `multiple` pixels, the rest is split left and right
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }
}
