package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can decode QR codes.
 */
public class QRCodeReader implements BarcodeReader {

  public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  public final QrDecoder detector = new QrDecoder();

  public final QrDecoder getDecoder() {
    return detector;
  }

  /**
   * Locates and decodes a QR code in an image.
   * 
   * @return the decoded result
   * @throws BarcodeNotFoundException
   *           if a QR code cannot be found
   */
  @Override
  public Result decode(ProcessStage image) throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
    return decode(image, null);
  }

  @Override
  public final Result decode(ProcessStage image, Map<DecodeHintType, ?> hints) throws ChecksumException2, BarcodeFormatException, BarcodeNotFoundException {
    DecoderResult2 decoderResult;
    ResultPoint[] points;
    // Pure mode returns null when no code is found, instead of throwing. Decoder errors still
    // propagate.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits;
      try {
        bits = extractPureBits(image.getBitMatrix());
      } catch (BarcodeNotFoundException e) {
        return null;
      }
      decoderResult = detector.decode(bits, hints);
      points = EMPTY_POINTS;
    } else {
      DetectorResult detectorResult;
      try {
        detectorResult = new QRCodeDetector(image.getBitMatrix()).detect(hints);
      } catch (BarcodeNotFoundException e) {
        // When enabled, AlternateDetector gets a second try before giving up.
        if (ZoomConfig.useAlternateDetector) {
          try {
            detectorResult = new AlternateDetector(image.getBitMatrix()).detect(hints);
          } catch (BarcodeNotFoundException e1) {
            throw BarcodeNotFoundException.getInstance();
          }
        } else {
          throw BarcodeNotFoundException.getInstance();
        }
      }
      points = detectorResult.getPoints();
      try {
        decoderResult = detector.decode(detectorResult.getBits(), hints);
      } catch (Exception e) {
        return new Result(null, null, points, null);
      }
    }

    if (decoderResult.getOther() instanceof ErrorCorrectable) {
      ErrorCorrectable qrErrorCorrectable = (ErrorCorrectable) decoderResult.getOther();
      qrErrorCorrectable.applyPoints(points);
    }

    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
        points, BarcodeFormat.QR_CODE);

    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getEcLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    if (decoderResult.isStructuredAppend()) {
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
          Integer.valueOf(decoderResult.getSequenceNumber()));
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY,
          Integer.valueOf(decoderResult.getParity()));
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome
   * image which contains only an unrotated, unskewed, image of a code, with
   * some white border around it. This is a specialized method that works
   * exceptionally fast in this special case.
   */
  public static BitMatrix extractPureBits(BitMatrix image) throws BarcodeNotFoundException {

    // Requires a black corner at both ends. A blank image throws.
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();

    if (leftTopBlack == null || rightBottomBlack == null) {
      throw BarcodeNotFoundException.getInstance();
    }

    float moduleSize = measureModuleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];
    if (left >= right || top >= bottom) {
      throw BarcodeNotFoundException.getInstance();
    }

    // Example: top 10, bottom 72 and right 70 make right become 72, so the region is treated as
    // square.
    if (bottom - top != right - left) {
      // Special case, where bottom-right module wasn't black so we found
      // something else in the last row
      // Assume it's a square, so use height as the width
      right = left + (bottom - top);
      if (right >= image.getWidth()) {
        // Abort if that would not fit in this image
        throw BarcodeNotFoundException.getInstance();
      }
    }

    // Example: with left 10, right 72 and a module size of 3.0, the width is round(63 / 3) = 21
    // modules.
    int matrixWidth = Math.round((right - left + 1) / moduleSize);
    int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw BarcodeNotFoundException.getInstance();
    }
    if (matrixHeight != matrixWidth) {
      // Only possibly decode square regions
      throw BarcodeNotFoundException.getInstance();
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module. Just in case the image is a
    // little off, this will help recover.
    int nudge = (int) (moduleSize / 2.0f);
    top += nudge;
    left += nudge;

    // But careful that this does not sample off the edge
    // "right" is the farthest-right valid pixel location -- right+1 is not
    // necessarily
    // This is positive by how much the inner x loop below would be too large
    int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
    if (nudgedTooFarRight > 0) {
      if (nudgedTooFarRight > nudge) {
        // Neither way fits; abort
        throw BarcodeNotFoundException.getInstance();
      }
      left -= nudgedTooFarRight;
    }
    // See logic above
    int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
    if (nudgedTooFarDown > 0) {
      if (nudgedTooFarDown > nudge) {
        // Neither way fits; abort
        throw BarcodeNotFoundException.getInstance();
      }
      top -= nudgedTooFarDown;
    }

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + (int) (y * moduleSize);
      for (int x = 0; x < matrixWidth; x++) {
        if (image.get(left + (int) (x * moduleSize), iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Walks the diagonal from the corner to the fifth colour change. That crosses the 7-module
   * finder pattern, so the distance divided by 7 is the module size.
   */
  public static float measureModuleSize(int[] leftTopBlack, BitMatrix image) throws BarcodeNotFoundException {
    // Walk diagonally from the top-left corner, counting color transitions.
    int height = image.getHeight();
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    boolean inBlack = true;
    int transitions = 0;
    while (x < width && y < height) {
      if (inBlack != image.get(x, y)) {
        if (++transitions == 5) {
          break;
        }
        inBlack = !inBlack;
      }
      x++;
      y++;
    }
    // Reaching an edge before the fifth change means no finder pattern was found.
    if (x == width || y == height) {
      throw BarcodeNotFoundException.getInstance();
    }

    // Example: a fifth change 21 pixels from the corner gives a module size of 3.0.
    return (x - leftTopBlack[0]) / 7.0f;
  }

}
