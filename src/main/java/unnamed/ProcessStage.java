package unnamed;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * The image a reader works on: a binarized picture whose rows and whole matrix give black and
 * white modules. Cropping and rotating hand back a new stage over the changed picture.
 */
public final class ProcessStage {

    public final BinaryBitmap bitmap;

    public ProcessStage(BinaryBitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The picture as the binarizer makes it black and white. */
    public ProcessStage(Binarizer binarizer) {
        this(new BinaryBitmap(binarizer));
    }

    public BinaryBitmap getBinaryBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * One row of black/white pixels; row is reused when it is wide enough.
     */
    public BitArray getRow(int y, BitArray row) throws PatternNotFoundException {
        try {
            return bitmap.getBlackRow(y, row);
        } catch (NotFoundException e) {
            throw PatternNotFoundException.getInstance();
        }
    }

    /**
     * The whole image as black/white modules.
     */
    public BitMatrix getBlackMatrix() throws BarcodeNotFoundException {
        try {
            return bitmap.getBlackMatrix();
        } catch (NotFoundException e) {
            throw BarcodeNotFoundException.getInstance();
        }
    }

    public BitMatrix getBitMatrix() throws BarcodeNotFoundException {
        return getBlackMatrix();
    }

    public ProcessStage crop(int left, int top, int width, int height) {
        return new ProcessStage(bitmap.crop(left, top, width, height));
    }

    public boolean isRotateSupported() {
        return bitmap.isRotateSupported();
    }

    public ProcessStage rotateCounterClockwise() {
        return new ProcessStage(bitmap.rotateCounterClockwise());
    }
}
