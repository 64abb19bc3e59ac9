package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.detector.Detector;

import java.util.Map;

/**
 * Finds a QR code's finder and alignment patterns in an image and samples its modules.
 */
public final class QRCodeDetector {

    public final Detector detector;

    public QRCodeDetector(BitMatrix image) {
        this.detector = new Detector(image);
    }

    public DetectorResult detect(Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException, BarcodeFormatException {
        try {
            return detector.detect(hints);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        } catch (FormatException e) {
            throw new BarcodeFormatException(e);
        }
    }
}
