package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.multi.qrcode.detector.MultiDetector;

import java.util.Map;

/**
 * Second QR detector: looks for every group of three finder patterns in the image and takes the
 * first group that samples into a code.
 */
public final class AlternateDetector {

    public final MultiDetector detector;

    public AlternateDetector(BitMatrix image) {
        this.detector = new MultiDetector(image);
    }

    public DetectorResult detect(Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException {
        try {
            DetectorResult[] results = detector.detectMulti(hints);
            if (results.length == 0) {
                throw BarcodeNotFoundException.getInstance();
            }
            return results[0];
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        }
    }
}
