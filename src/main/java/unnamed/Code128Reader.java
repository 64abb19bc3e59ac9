package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * Reads Code 128 rows (code sets A, B and C, FNC1 as GS1). The bars of one row are read by ZXing's com.google.zxing.oned.Code128Reader.
 */
public final class Code128Reader extends BaseReader {

    public final com.google.zxing.oned.Code128Reader reader;

    public Code128Reader() {
        this.reader = new com.google.zxing.oned.Code128Reader();
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
        try {
            return reader.decodeRow(rowNumber, row, hints);
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        } catch (ChecksumException e) {
            throw ChecksumException2.getInstance();
        } catch (FormatException e) {
            throw new BarcodeFormatException(e);
        }
    }
}
