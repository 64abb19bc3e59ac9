package unnamed;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPatternFinder;

/**
 * Finder-pattern search over a QR image (ZXing's finder), with the run-count helpers that a
 * scanning subclass drives row by row: a 1:1:3:1:1 run ratio marks a possible center, which is
 * then cross-checked and collected into the possible centers.
 */
public abstract class PatternFinder extends FinderPatternFinder {

    public PatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        super(image, resultPointCallback);
    }

    /**
     * Whether five run lengths are in the finder pattern's 1:1:3:1:1 ratio.
     */
    public static boolean checkRatio(int[] stateCount) {
        return foundPatternCross(stateCount);
    }

    /**
     * Cross-checks a possible center ending at column j of row i and records it when confirmed.
     */
    public final boolean handleCenter(int[] stateCount, int i, int j) {
        return handlePossibleCenter(stateCount, i, j);
    }

    /**
     * Drops the first two runs, keeping the last three as the start of the next pattern.
     */
    public final void shiftCounts(int[] stateCount) {
        shiftCounts2(stateCount);
    }
}
