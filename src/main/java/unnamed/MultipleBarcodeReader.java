/*
 * Contract for decoding every barcode in one image, optionally with ZXing hints.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;

public interface MultipleBarcodeReader {
    Result[] decodeAll(ProcessStage image) throws BarcodeNotFoundException;

    Result[] decodeAll(ProcessStage image, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException;
}
