package unnamed;

public final class CropBounds {

  public final BitMatrix2 matrix;
  public final ResultPoint2 topLeft;
  public final ResultPoint2 bottomLeft;
  public final ResultPoint2 topRight;
  public final ResultPoint2 bottomRight;
  public final int minX;
  public final int maxX;
  public final int minY;
  public final int maxY;

  public CropBounds(BitMatrix2 matrix,
                    ResultPoint2 topLeft,
                    ResultPoint2 bottomLeft,
                    ResultPoint2 topRight,
                    ResultPoint2 bottomRight) throws DataLengthException {
    boolean leftUnspecified = topLeft == null || bottomLeft == null;
    boolean rightUnspecified = topRight == null || bottomRight == null;
    if (leftUnspecified && rightUnspecified) {
      throw DataLengthException.getInstance();
    }
    if (leftUnspecified) {
      topLeft = new ResultPoint2(0, topRight.getY());
      bottomLeft = new ResultPoint2(0, bottomRight.getY());
    } else if (rightUnspecified) {
      topRight = new ResultPoint2(matrix.getWidth() - 1, topLeft.getY());
      bottomRight = new ResultPoint2(matrix.getWidth() - 1, bottomLeft.getY());
    }

    this.matrix = matrix;
    this.topLeft = topLeft;
    this.bottomLeft = bottomLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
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

  public static CropBounds merge(CropBounds left, CropBounds right) throws DataLengthException {
    if (left == null) {
      return right;
    }
    if (right == null) {
      return left;
    }
    return new CropBounds(left.matrix, left.topLeft, left.bottomLeft, right.topRight, right.bottomRight);
  }

  public CropBounds expandBy(int dalta, int deltaY, boolean left) throws DataLengthException {
    ResultPoint2 newTopLeft = this.topLeft;
    ResultPoint2 newBottomLeft = this.bottomLeft;
    ResultPoint2 newTopRight = this.topRight;
    ResultPoint2 newBottomRight = this.bottomRight;
    if (dalta > 0) {
      ResultPoint2 shift = left ? topLeft : topRight;
      int y = (int) shift.getY() - dalta;
      if (y < 0) {
        y = 0;
      }
      ResultPoint2 newLocation = new ResultPoint2(shift.getX(), y);
      if (left) {
        newTopLeft = newLocation;
      } else {
        newTopRight = newLocation;
      }
    }
    if (deltaY > 0) {
      ResultPoint2 shift = left ? bottomLeft : bottomRight;
      int y = (int) shift.getY() + deltaY;
      if (y >= this.matrix.getHeight()) {
        y = this.matrix.getHeight() - 1;
      }
      ResultPoint2 newLocation = new ResultPoint2(shift.getX(), y);
      if (left) {
        newBottomLeft = newLocation;
      } else {
        newBottomRight = newLocation;
      }
    }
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

  public ResultPoint2 getTopLeft() {
    return topLeft;
  }

  public ResultPoint2 getTopRight() {
    return topRight;
  }

  public ResultPoint2 getBottomLeft() {
    return bottomLeft;
  }

  public ResultPoint2 getBottomRight() {
    return bottomRight;
  }

}
