/*
 * Tries several one-dimensional barcode readers on a row in turn and returns the first result. The
 * reader set comes from the POSSIBLE_FORMATS hint; with no hint, or none of the handled formats,
 * all seven readers are used.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class CompositeBarcodeReader extends BaseReader {

  public static final BaseReader[] EMPTY_READERS = new BaseReader[0];

  public final BaseReader[] readers;

  public CompositeBarcodeReader(Map<DecodeHintType,?> hints) {
    Collection<BarcodeFormat> formats = hints == null ? null :
        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    // Only the presence of the hint key counts; its value is not inspected.
    boolean useCode39CheckDigit = hints != null &&
        hints.get(DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT) != null;
    Collection<BaseReader> readers = new ArrayList<BaseReader>();
    if (formats != null) {
      // Any of the four UPC/EAN formats adds one shared reader, so asking for both EAN_13 and
      // UPC_A still adds it once.
      if (formats.contains(BarcodeFormat.EAN_13) ||
          formats.contains(BarcodeFormat.UPC_A) ||
          formats.contains(BarcodeFormat.EAN_8) ||
          formats.contains(BarcodeFormat.UPC_E)) {
        readers.add(new UpcEanReaderChain(hints));
      }
      if (formats.contains(BarcodeFormat.CODE_39)) {
        readers.add(new Code39Reader(useCode39CheckDigit));
      }
      if (formats.contains(BarcodeFormat.CODE_93)) {
        readers.add(new Code93Reader());
      }
      if (formats.contains(BarcodeFormat.CODE_128)) {
        readers.add(new Code128Reader());
      }
      if (formats.contains(BarcodeFormat.ITF)) {
        readers.add(new ItfReader());
      }
      if (formats.contains(BarcodeFormat.CODABAR)) {
        readers.add(new CodabarReader());
      }
      formats.contains(BarcodeFormat.RSS_14);
      if (formats.contains(BarcodeFormat.RSS_EXPANDED)) {
        readers.add(new RssExpandedReader());
      }
    }
    // Example: formats {QR_CODE} adds nothing above, so this default list is used, while
    // {CODE_128, QR_CODE} yields only Code128Reader. The default Code39Reader uses its no-argument
    // constructor and ignores the check-digit hint.
    if (readers.isEmpty()) {
      readers.add(new UpcEanReaderChain(hints));
      readers.add(new Code39Reader());
      readers.add(new CodabarReader());
      readers.add(new Code93Reader());
      readers.add(new Code128Reader());
      readers.add(new ItfReader());
      readers.add(new RssExpandedReader());
    }
    this.readers = readers.toArray(EMPTY_READERS);
  }

  @Override
  public Result decodeRow(int rowNumber, BitArray image, Map<DecodeHintType,?> hints)
      throws BarcodeNotFoundException {
    // Order decides which reader wins; a ReaderException from one reader moves on to the next, and
    // not-found is thrown only after all fail.
    for (BaseReader reader : readers) {
      try {
        return reader.decodeRow(rowNumber, image, hints);
      } catch (ReaderException re) {
        // continue
      }
    }

    throw BarcodeNotFoundException.create();
  }

  @Override
  public void reset() {
    for (BaseReader reader : readers) {
      reader.reset();
    }
  }

}
