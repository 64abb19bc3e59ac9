/*
 * Decodes PDF417 barcodes in an image. The static decode asks PdfDetector for a bit matrix and one
 * array of corner points per code, hands each to PdfScanDecoder with estimated module-width
 * bounds, and wraps the output as a zxing Result carrying error-correction and PDF417 metadata.
 * The single-code and all-codes interface methods both route into it with a multiple flag.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 *
 */
public final class Pdf417Reader implements BarcodeReader, MultipleBarcodeReader {

  /**
   * A shared zero-length array used as the type argument for toArray.
   */
  public static final Result[] EMPTY_RESULTS = new Result[0];

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws BarcodeNotFoundException if no PDF417 code is found
   */
  @Override
  public Result decode(ProcessStage image) throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
    return decode(image, null);
  }

  @Override
  public Result decode(ProcessStage image, Map<DecodeHintType,?> hints)
      throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
    // Single-code mode. An empty array or a null first entry is reported as BarcodeNotFoundException.
    Result[] result = decode(image, hints, false);
    if (result.length == 0 || result[0] == null) {
      throw BarcodeNotFoundException.getInstance();
    }
    return result[0];
  }

  @Override
  public Result[] decodeAll(ProcessStage image) throws BarcodeNotFoundException {
    return decodeAll(image, null);
  }

  @Override
  public Result[] decodeAll(ProcessStage image, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException {
    // In all-codes mode, format and checksum failures are reported uniformly as not found.
    try {
      return decode(image, hints, true);
    } catch (BarcodeFormatException | ChecksumException2 k) {
      throw BarcodeNotFoundException.getInstance();
    }
  }

  @Override
  public void reset() {
    // do nothing
  }

  public static Result[] decode(ProcessStage image, Map<DecodeHintType,?> hints, boolean multiple)
      throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = PdfDetector.detect(image, hints, multiple);
    // One Result is produced for each point array the detector returns. Entries 4 to 7 go to the
    // decoder directly, and all eight feed the width estimates.
    for (ResultPoint[] points : detectorResult.getPoints()) {
      DecoderResult2 decoderResult = PdfScanDecoder.decode(detectorResult.getBits(),
                                                        points[4],
                                                        points[5],
                                                        points[6],
                                                        points[7],
                                                        minDistance(points),
                                                        maxDistance(points));
      Result r = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      r.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel());
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        r.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(r);
    }
    return results.toArray(EMPTY_RESULTS);
  }

  /**
   * Horizontal distance only, truncated to int. A missing point gives 0, so it can never win the
   * maximum in maxDistance.
   */
  public static int distanceOrZero(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return 0;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * A missing point gives Integer.MAX_VALUE, so it cannot win the minimum in minDistance.
   */
  public static int distanceOrMax(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * Pairs 0/4 and 1/5 count as measured, while pairs 6/2 and 7/3 are scaled by 17/18 with integer
   * division. For example, distances of 100 and 90 give max(100, 90*17/18 = 85) = 100.
   */
  public static int maxDistance(ResultPoint[] points) {
    return Math.max(
        Math.max(distanceOrZero(points[0], points[4]), distanceOrZero(points[6], points[2]) * 17 / 18),
        Math.max(distanceOrZero(points[1], points[5]), distanceOrZero(points[7], points[3]) * 17 / 18));
  }

  public static int minDistance(ResultPoint[] points) {
    return Math.min(
        Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18),
        Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18));
  }
}
