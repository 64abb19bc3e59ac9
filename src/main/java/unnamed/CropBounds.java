/*
 * Describes the area of a barcode in a BitMatrix by four corner points plus integer bounds derived
 * from them. The main constructor fills a missing side by pinning it to the left or right image
 * edge, merge joins one region's left side to another's right side, and expandBy moves one side's
 * top or bottom corner vertically within the image. Instances never change; every operation
 * returns a new object.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class CropBounds {

  public final BitMatrix matrix;
  public final ResultPoint topLeft;
  public final ResultPoint bottomLeft;
  public final ResultPoint topRight;
  public final ResultPoint bottomRight;
  public final int minX;
  public final int maxX;
  public final int minY;
  public final int maxY;

  public CropBounds(BitMatrix matrix,
                    ResultPoint topLeft,
                    ResultPoint bottomLeft,
                    ResultPoint topRight,
                    ResultPoint bottomRight) throws BarcodeNotFoundException {
    // A side counts as missing when either of its corners is null; with both sides missing there
    // is nothing to anchor the area to, so the constructor throws.
    boolean leftUnspecified = topLeft == null || bottomLeft == null;
    boolean rightUnspecified = topRight == null || bottomRight == null;
    if (leftUnspecified && rightUnspecified) {
      throw BarcodeNotFoundException.getInstance();
    }
    if (leftUnspecified) {
      // Missing left corners go to column 0 at the heights of the right corners, e.g. topRight
      // (120, 30) gives topLeft (0, 30).
      topLeft = new ResultPoint(0, topRight.getY());
      bottomLeft = new ResultPoint(0, bottomRight.getY());
    } else if (rightUnspecified) {
      // Missing right corners go to the last column, width minus 1, at the heights of the left
      // corners.
      topRight = new ResultPoint(matrix.getWidth() - 1, topLeft.getY());
      bottomRight = new ResultPoint(matrix.getWidth() - 1, bottomLeft.getY());
    }

    this.matrix = matrix;
    this.topLeft = topLeft;
    this.bottomLeft = bottomLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    // Bounds are truncated to int and taken outward, e.g. minX is the smaller of the two left x
    // values, so a skewed quadrilateral lies inside the box.
    this.minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
    this.maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
    this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
    this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
  }

  public CropBounds(CropBounds crops) {
    this.matrix = crops.matrix;
    this.topLeft = crops.topLeft;
    this.bottomLeft = crops.bottomLeft;
    this.topRight = crops.topRight;
    this.bottomRight = crops.bottomRight;
    this.minX = crops.minX;
    this.maxX = crops.maxX;
    this.minY = crops.minY;
    this.maxY = crops.maxY;
  }

  /**
   * A null input returns the other one unchanged, which is null when both are; otherwise the
   * result keeps left's matrix and left corners with right's right corners, and right's matrix is
   * not used.
   */
  public static CropBounds merge(CropBounds left, CropBounds right) throws BarcodeNotFoundException {
    if (left == null) {
      return right;
    }
    if (right == null) {
      return left;
    }
    return new CropBounds(left.matrix, left.topLeft, left.bottomLeft, right.topRight, right.bottomRight);
  }

  /**
   * dalta raises the top corner and deltaY lowers the bottom corner, on the left side when left is
   * true and on the right side otherwise; zero or negative values leave that corner in place.
   */
  public CropBounds expandBy(int dalta, int deltaY, boolean left) throws BarcodeNotFoundException {
    ResultPoint newTopLeft = this.topLeft;
    ResultPoint newBottomLeft = this.bottomLeft;
    ResultPoint newTopRight = this.topRight;
    ResultPoint newBottomRight = this.bottomRight;
    if (dalta > 0) {
      ResultPoint shift = left ? topLeft : topRight;
      // The new top y is clamped at row 0, e.g. y 5 with dalta 8 lands on 0; x is kept.
      int y = (int) shift.getY() - dalta;
      if (y < 0) {
        y = 0;
      }
      ResultPoint newLocation = new ResultPoint(shift.getX(), y);
      if (left) {
        newTopLeft = newLocation;
      } else {
        newTopRight = newLocation;
      }
    }
    if (deltaY > 0) {
      ResultPoint shift = left ? bottomLeft : bottomRight;
      int y = (int) shift.getY() + deltaY;
      // The new bottom y is clamped to the last row, height minus 1.
      if (y >= this.matrix.getHeight()) {
        y = this.matrix.getHeight() - 1;
      }
      ResultPoint newLocation = new ResultPoint(shift.getX(), y);
      if (left) {
        newBottomLeft = newLocation;
      } else {
        newBottomRight = newLocation;
      }
    }
    // Going through the main constructor recomputes the min and max bounds from the moved corners.
    return new CropBounds(this.matrix, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
  }

  public int getMinX() {
    return minX;
  }

  public int getMaxX() {
    return maxX;
  }

  public int getMinY() {
    return minY;
  }

  public int getMaxY() {
    return maxY;
  }

  public ResultPoint getTopLeft() {
    return topLeft;
  }

  public ResultPoint getTopRight() {
    return topRight;
  }

  public ResultPoint getBottomLeft() {
    return bottomLeft;
  }

  public ResultPoint getBottomRight() {
    return bottomRight;
  }

}
