package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Marks a QR code that was only read after mirroring it. Its points then come out with
 * bottom-left and top-right swapped, which applyPoints undoes.
 */
public final class QRCodeDecoderMetaData implements ErrorCorrectable {

    public final boolean mirrored;

    public QRCodeDecoderMetaData(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public void applyPoints(ResultPoint[] points) {
        if (!mirrored || points == null || points.length < 3) {
            return;
        }
        ResultPoint bottomLeft = points[0];
        points[0] = points[2];
        points[2] = bottomLeft;
    }
}
