package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * Reads GS1 DataBar Expanded rows; pairs found on earlier rows are kept until reset. The bars of one row are read by ZXing's com.google.zxing.oned.rss.expanded.RSSExpandedReader.
 */
public final class RssExpandedReader extends BaseReader {

    public final com.google.zxing.oned.rss.expanded.RSSExpandedReader reader;

    public RssExpandedReader() {
        this.reader = new com.google.zxing.oned.rss.expanded.RSSExpandedReader();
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

    @Override
    public void reset() {
        reader.reset();
    }
}
