/*
 * Presents a row-major grayscale buffer to ZXing as its transpose, so a frame stored as width ×
 * height is decoded as height × width. Each requested row is gathered on demand from one column of
 * the source buffer.
 */
package unnamed;

public final class TransposedLuminanceSource extends LuminanceSource {

	public byte[] data;

	/**
	 * 原图
	 * @param data 1111111111111		height
	 * 			   1111111111111		width
	 * 			   1111111111111
	 * 			   1111111111111
	 */
	public TransposedLuminanceSource(byte[] data, int width, int height) {
		// The dimensions are swapped: the reported width is the source height and the reported
		// height is the source width.
		super(height, width);
		this.data = data;
	}

	@Override
	public byte[] getRow(int y, byte[] outData) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's buffer is reused when it is long enough; otherwise a new one of exactly the
		// row width is allocated.
		if (outData == null || outData.length < width) {
			outData = new byte[width];
		}
		for(int x=0;x<getWidth();x++){
			// Row y of the view is column y of the source. With source width W = getHeight(),
			// source pixel (row x, column y) sits at x·W + y. E.g. a source 4 wide and 3 tall
			// gives a 3 × 4 view, and row 1 at x 2 reads data[9].
			outData[x] = this.data[getHeight() * x + y];
		}
		return outData;
	}

	@Override
	public byte[] getMatrix() {
		return null;
	}

	@Override
	public boolean isTransposed() {
		return true;
	}
}
