package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * Reads Interleaved 2 of 5 rows. The bars of one row are read by ZXing's com.google.zxing.oned.ITFReader.
 */
public final class ItfReader extends BaseReader {

    public final com.google.zxing.oned.ITFReader reader;

    public ItfReader() {
        this.reader = new com.google.zxing.oned.ITFReader();
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
        try {
            return reader.decodeRow(rowNumber, row, hints);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        } catch (FormatException e) {
            throw new BarcodeFormatException(e);
        }
    }
}
