package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * Reads Code 39 rows; with the check-digit flag the last character is taken as a mod-43 check digit. The bars of one row are read by ZXing's com.google.zxing.oned.Code39Reader.
 */
public final class Code39Reader extends BaseReader {

    public final com.google.zxing.oned.Code39Reader reader;

    public Code39Reader() {
        this(false);
    }

    public Code39Reader(boolean usingCheckDigit) {
        this.reader = new com.google.zxing.oned.Code39Reader(usingCheckDigit);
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
