package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.detector.Detector;

/**
 * Finds a Data Matrix symbol (its L-shaped solid edges and dotted timing edges) in an image and
 * samples its modules.
 */
public final class DataMatrixDetector {

    public final Detector detector;

    public DataMatrixDetector(BitMatrix image) throws BarcodeNotFoundException {
        try {
            this.detector = new Detector(image);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        }
    }

    public DetectorResult detect() throws BarcodeNotFoundException {
        try {
            return detector.detect();
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        }
    }
}
