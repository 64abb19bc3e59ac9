package unnamed;

import java.util.Map;

/**
 * Both forms return every result found in one image; the second also takes decode hints.
 */
public interface MultipleBarcodeReader {
    BarcodeResult[] decodeAll(ProcessStage image) throws DataLengthException;

    BarcodeResult[] decodeAll(ProcessStage image, Map<DecodeHintType, ?> hints) throws DataLengthException;
}
