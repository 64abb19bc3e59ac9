/*
 * Decodes a row as one of the UPC/EAN formats by trying a list of readers in a fixed order, chosen
 * at construction from the POSSIBLE_FORMATS hint. The row's start guard is found once and handed
 * to each reader. The first reader that succeeds wins, a ReaderException from any reader moves on
 * to the next, and NotFoundException is thrown if none succeed. An EAN-13 result starting with '0'
 * is reported as UPC-A when that format is allowed, and reset forwards to every reader.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class UpcEanReaderChain extends BaseReader {

    public static final OneDReader[] EMPTY_READERS = new OneDReader[0];
    public final OneDReader[] readers;

    public UpcEanReaderChain(Map<DecodeHintType, ?> hints) {
        Collection<BarcodeFormat> possibleFormats = hints == null ? null :
                (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        Collection<OneDReader> readers = new ArrayList<>();
        if (possibleFormats != null) {
            // EAN-13 and UPC-A are exclusive: if both are requested only the EAN-13 reader is
            // added, and the UPC-A conversion in decodeRow covers UPC-A.
            if (possibleFormats.contains(BarcodeFormat.EAN_13)) {
                readers.add(new EAN13Reader());
            } else if (possibleFormats.contains(BarcodeFormat.UPC_A)) {
                readers.add(new UPCAReader());
            }
            if (possibleFormats.contains(BarcodeFormat.EAN_8)) {
                readers.add(new EAN8Reader());
            }
            if (possibleFormats.contains(BarcodeFormat.UPC_E)) {
                readers.add(new UPCEReader());
            }
        }
        // No hint, or a hint naming none of these four formats, falls back to EAN-13, EAN-8 and
        // UPC-E in that order.
        if (readers.isEmpty()) {
            readers.add(new EAN13Reader());
            // UPC-A is covered by EAN-13
            readers.add(new EAN8Reader());
            readers.add(new UPCEReader());
        }
        this.readers = readers.toArray(EMPTY_READERS);
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException {
        // Located once and passed to every reader, so each reader starts from the same guard
        // position.
        int[] startGuardPatternds = OneDReader.findStartGuard(row);
        for (OneDReader reader : readers) {
            try {
                Result result = reader.decodeRowWithStart(rowNumber, row, startGuardPatternds, hints);
                boolean ean13MayBeUPCA =
                        result.getBarcodeFormat() == BarcodeFormat.EAN_13 &&
                                result.getText().charAt(0) == '0';

                Collection<BarcodeFormat> possibleFormats = hints == null ? null :
                        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
                // Conversion is allowed when no format hint is given or the hint includes UPC_A.
                // The hint is read from the decode-time map, which may differ from the one given
                // to the constructor.
                boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);

                // Example: EAN-13 text "0123456789012" becomes UPC-A "123456789012", keeping the
                // raw bytes, points and metadata.
                if (ean13MayBeUPCA && canReturnUPCA) {
                    // Report an EAN-13 code starting with 0 as UPC-A, without the leading 0.
                    Result resultUPCA = new Result(
                            result.getText().substring(1),
                            result.getRawBytes(),
                            result.getResultPoints(),
                            BarcodeFormat.UPC_A);
                    resultUPCA.putAllMetadata(result.getResultMetadata());
                    return resultUPCA;
                }
                return result;
            } catch (ReaderException ignored) {
                // continue
            }
        }
        // Reached only when every reader threw ReaderException; any other exception leaves the
        // loop at once.
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() {
        for (OneDReader reader : readers) {
            reader.reset();
        }
    }
}
