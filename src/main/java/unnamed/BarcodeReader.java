package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Reads one barcode from an image, with or without decode hints.
 */
public interface BarcodeReader {

    Result decode(ProcessStage image) throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException;

    Result decode(ProcessStage image, Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException;

    void reset();
}
