package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.Map;

/**
 * Finds the start and stop patterns of one or all PDF417 symbols in an image.
 */
public final class PdfDetector {

    private PdfDetector() {
    }

    public static PDF417DetectorResult detect(ProcessStage image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws BarcodeNotFoundException {
        try {
            return Detector.detect(image.getBinaryBitmap(), hints, multiple);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        }
    }
}
