package unnamed;

/**
 * Greyscale pixels of an image, read a row or the whole matrix at a time (one byte per pixel).
 */
public abstract class LuminanceSource {

    public final int width;
    public final int height;

    public LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract byte[] getRow(int y, byte[] row);

    public abstract byte[] getMatrix();

    /**
     * Whether the source is laid out transposed against the picture it came from.
     */
    public abstract boolean isTransposed();

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
