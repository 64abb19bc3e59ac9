/*
 * Encodes UPC-A by passing the contents, prefixed with '0', to an Ean13Writer as EAN-13; any other
 * format raises IllegalArgumentException.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class UpcAWriter implements BarcodeWriter {

    public final Ean13Writer ean13Writer = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                             BarcodeFormat format,
                             int width,
                             int height,
                             Map<EncodeHintType,?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        // A UPC-A code is an EAN-13 code whose first digit is 0, so "012345678905" is written as
        // "0012345678905"; width, height and hints pass through unchanged.
        return ean13Writer.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
    }

}
