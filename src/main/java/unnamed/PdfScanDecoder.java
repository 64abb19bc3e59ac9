package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

/**
 * Reads the codeword rows of a PDF417 symbol between its four corner points and decodes them
 * (ZXing's scanning decoder).
 */
public final class PdfScanDecoder {

    private PdfScanDecoder() {
    }

    public static DecoderResult2 decode(BitMatrix image, ResultPoint imageTopLeft, ResultPoint imageBottomLeft,
                                        ResultPoint imageTopRight, ResultPoint imageBottomRight,
                                        int minCodewordWidth, int maxCodewordWidth)
            throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
        DecoderResult result;
        try {
            result = PDF417ScanningDecoder.decode(image, imageTopLeft, imageBottomLeft, imageTopRight,
                    imageBottomRight, minCodewordWidth, maxCodewordWidth);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        } catch (FormatException e) {
            throw new BarcodeFormatException(e);
        } catch (ChecksumException e) {
            throw ChecksumException2.getInstance();
        }
        DecoderResult2 decoderResult = new DecoderResult2(result.getRawBytes(), result.getText(),
                result.getByteSegments(), result.getECLevel());
        decoderResult.setOther(result.getOther());
        return decoderResult;
    }
}
