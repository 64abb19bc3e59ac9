/*
 * Turns the module matrix of a QR code into decoded content. Every overload ends in
 * decode(BitMatrix, hints), which reads the symbol through QRCodeBitMatrixParser and runs
 * decodeParsed; if that fails it retries once with the parser set to read the symbol mirrored.
 * decodeParsed reads the version and error correction level, splits the codewords into blocks,
 * corrects each block with Reed-Solomon and passes the concatenated data codewords to
 * QRCodeDecodedBitStreamParser.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

import java.util.Map;

public final class QrDecoder {

  /**
   * One decoder over the QR code field GF(256), shared by all calls on this instance.
   */
  public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256);

  public DecoderResult2 decode(boolean[][] image) throws ChecksumException2,
                                                         BarcodeFormatException {
    return decode(image, null);
  }

  public DecoderResult2 decode(boolean[][] image, Map<DecodeHintType,?> hints)
      throws ChecksumException2, BarcodeFormatException {
    return decode(BitMatrix.parse(image), hints);
  }

  public DecoderResult2 decode(BitMatrix bits) throws ChecksumException2, BarcodeFormatException {
    return decode(bits, null);
  }

  public DecoderResult2 decode(BitMatrix bits, Map<DecodeHintType,?> hints)
      throws BarcodeFormatException, ChecksumException2 {
    QRCodeBitMatrixParser parser = new QRCodeBitMatrixParser(bits);
    // The first attempt's exception is kept so that, when the mirrored retry also fails, the
    // caller gets the error of the unmirrored read rather than the retry's.
    BarcodeFormatException eeLast = null;
    ChecksumException2 ceLast = null;
    try {
      return decodeParsed(parser, hints);
    } catch (BarcodeFormatException        ee) {
      eeLast = ee;
    } catch (ChecksumException2 ce) {
      ceLast = ce;
    }

    // Retry with the symbol read as mirrored
    try {
      // The parser is remasked and switched to mirror mode, and version and format are read again
      // before mirror() is applied, so decodeParsed then works on the mirrored reading.
      parser.remask();
      parser.setMirror(true);

      parser.readVersion();
      parser.readFormatInformation();
      parser.mirror();
      DecoderResult2 result = decodeParsed(parser, hints);
      // A result from the mirrored reading carries QRCodeDecoderMetaData(true), which lets callers
      // tell the two cases apart.
      result.setOther(new QRCodeDecoderMetaData(true));
      return result;
    } catch (BarcodeFormatException | ChecksumException2 ignored) {
      if (eeLast != null) {
        throw eeLast;
      }
      throw ceLast;
    }
  }
  private DecoderResult2 decodeParsed(QRCodeBitMatrixParser parser,
                                               Map<DecodeHintType,?> hints)
      throws BarcodeFormatException, ChecksumException2 {
    Version version = parser.readVersion();
    ErrorCorrectionLevel ecLevel = parser.readFormatInformation().getErrorCorrectionLevel();

    QRCodeDataBlock[] dataBlocks = QRCodeDataBlock.getDataBlocks(parser.readCodewords(), version, ecLevel);
    // The buffer holds only the data codewords of all blocks, since error correction codewords are
    // dropped once a block is corrected.
    int totalBytes = 0;
    for (QRCodeDataBlock dataBlock : dataBlocks) {
      totalBytes += dataBlock.getNumDataCodewords();
    }
    byte[] resultBytes = new byte[totalBytes];
    int resultOffset = 0;
    // Blocks are copied in order, each block's corrected data codewords placed right after the
    // previous block's.
    for (QRCodeDataBlock dataBlock : dataBlocks) {
      byte[] codewordBytes = dataBlock.getCodewords();
      int numDataCodewords = dataBlock.getNumDataCodewords();
      correctErrors(codewordBytes, numDataCodewords);
      for (int i = 0; i < numDataCodewords; i++) {
        resultBytes[resultOffset++] = codewordBytes[i];
      }
    }
    return QRCodeDecodedBitStreamParser.decode(resultBytes, version, ecLevel, hints);
  }

  private void correctErrors(byte[] codewordBytes, int numDataCodewords) throws ChecksumException2 {
    int numCodewords = codewordBytes.length;
    int[] codewordsInts = new int[numCodewords];
    for (int i = 0; i < numCodewords; i++) {
      // Masking with 0xFF keeps values 128 to 255 positive, e.g. byte -1 becomes 255, matching
      // field elements 0 to 255.
      codewordsInts[i] = codewordBytes[i] & 0xFF;
    }
    try {
      // The second argument is the count of error correction codewords, the block length minus its
      // data codewords; codewordsInts is corrected in place.
      decoder.decode(codewordsInts, codewordBytes.length - numDataCodewords);
    } catch (ReedSolomonException ignored) {
      // A block with more errors than can be corrected becomes ChecksumException2.
      throw ChecksumException2.getInstance();
    }

    // Only the data part is copied back, as decodeParsed reads no further.
    for (int i = 0; i < numDataCodewords; i++) {
      codewordBytes[i] = (byte) codewordsInts[i];
    }
  }

}
