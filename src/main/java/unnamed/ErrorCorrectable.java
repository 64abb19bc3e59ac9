package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Extra decoder data that can put the result points of a code right after decoding.
 */
public interface ErrorCorrectable {

    void applyPoints(ResultPoint[] points);
}
