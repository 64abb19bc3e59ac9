/*
 * Wraps another barcode reader and searches an image piece by piece: the four quadrants in order
 * (top-left, top-right, bottom-left, bottom-right), then a centred window of quadrant size. The
 * first region that decodes wins. Its result points are moved from crop coordinates back to
 * full-image coordinates with translatePoints before it is returned.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Map;

public final class BlockSplitReader implements BarcodeReader {

	public final BarcodeReader delegate;

	  public BlockSplitReader(BarcodeReader delegate){
		  this.delegate = delegate;
	  }

  @Override
  public Result decode(ProcessStage img) throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
      return decode(img, null);
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  /**
   * Only BarcodeNotFoundException moves on to the next region. Checksum and format errors stop the
   * search at once.
   */
  @Override
  public Result decode(ProcessStage image, Map<DecodeHintType,?> hints)
      throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
    int width = image.getWidth();
    int height = image.getHeight();
    // Integer halves: for a 101×81 image halfWidth is 50 and halfHeight 40, so each quadrant crop
    // is 50×40 and the right-hand pair starts at x = 50.
    int halfWidth = width / 2;
    int halfHeight = height / 2;

    // Try each of the 4 quadrants in turn
    try {
      // top-left quadrant
      return delegate.decode(image.crop(0,0,halfWidth,halfHeight) , hints);
    } catch (BarcodeNotFoundException re) {
      // continue
    }
    try {
      Result result = delegate.decode(image.crop(halfWidth,0,halfWidth,halfHeight), hints);
      // A crop's coordinates start at its own corner, so points are shifted back: a point at (10,
      // 5) in the top-right crop of a 200-wide image becomes (110, 5).
      translatePoints(result.getResultPoints(), halfWidth, 0);
      return result;
    } catch (BarcodeNotFoundException re) {
      // continue
    }
    try {
      Result result = delegate.decode(image.crop(0,halfHeight,halfWidth,halfHeight), hints);
      translatePoints(result.getResultPoints(), 0, halfHeight);
      return result;
    } catch (BarcodeNotFoundException re) {
      // continue
    }
    try {
      Result result = delegate.decode(image.crop(halfWidth,halfHeight,halfWidth,halfHeight), hints);
      translatePoints(result.getResultPoints(), halfWidth, halfHeight);
      return result;
    } catch (BarcodeNotFoundException re) {
      // continue
    }

    // Finally try the centre region of the same size
    int quarterWidth = halfWidth / 2;
    // With halfWidth 100 and halfHeight 80, the centre window starts at (50, 40) and spans 100×80,
    // overlapping all four quadrants.
    int quarterHeight = halfHeight / 2;
    ProcessStage center = image.crop(quarterWidth,
      quarterHeight,
      halfWidth,
      halfHeight);
    // The last attempt is not caught, so its BarcodeNotFoundException reaches the caller.
    Result result = delegate.decode(center, hints);
    translatePoints(result.getResultPoints(), quarterWidth, quarterHeight);
    return result;
  }

  /**
   * Rewrites the given array in place, replacing each non-null point with a new one moved by the
   * offsets; a null array or null entries are left as they are.
   */
  public static void translatePoints(ResultPoint[] points, int offsetX, int offsetY) {
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        ResultPoint point = points[i];
        if (point != null) {
          points[i] =
            new ResultPoint(point.getX() + offsetX, point.getY() + offsetY);
        }
      }
    }
  }

}
