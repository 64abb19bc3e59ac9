/*
 * Finds several QR finder-pattern triples in one binarized image. detectMulti scans every iSkip-th
 * row with a five-run dark/light state machine and hands each run set that passes checkRatio to
 * the inherited handleCenter. It then calls selectBestPatternGroups, which reads
 * getPossibleCenters and sorts the candidates by module size. That method keeps each triple that
 * has similar sizes, a plausible module count and a near right isosceles shape. detectMulti orders
 * each kept triple with ResultPoint.orderBestPatterns and wraps it in a TripleHolder.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MultiFinderDetector
        extends PatternFinder {
    public static final float MAX_ANGLE = 180.0F;
    public static final float MIN_RATIO = 9.0F;
    public static final float SIZE_RATIO_TOLERANCE = 0.05F;
    public static final float SIZE_DIFF_THRESHOLD = 0.5F;
    /**
     * These zero-length arrays serve only as type templates for toArray, which then allocates a
     * new array of the right size and type.
     */
    public static final TripleHolder[] EMPTY_RESULT = new TripleHolder[0];
    public static final FinderPattern[] EMPTY_PATTERNS = new FinderPattern[0];
    public static final FinderPattern[][] EMPTY_GROUPS = new FinderPattern[0][];

    public MultiFinderDetector(BitMatrix image, ResultPointCallback resultPointCallback) {
        super(image, resultPointCallback);
    }

    private FinderPattern[][] selectBestPatternGroups()
            throws BarcodeNotFoundException {
        List possibleCenters = getPossibleCenters();
        int size = possibleCenters.size();
        // Three centers are the minimum for one triple, so fewer fail the search at once.
        if (size < 3) {
            throw BarcodeNotFoundException.getInstance();
        }
        // With exactly three candidates, they are returned as the only group without any size or
        // shape checks.
        if (size == 3) {
            return new FinderPattern[][]{(FinderPattern[]) possibleCenters.toArray(EMPTY_PATTERNS)};
        }
        // After this descending sort, later candidates never have a larger module size. That lets
        // both inner loops break at the first candidate too different from the one before it. The
        // loop bounds leave room for the remaining members of a triple.
        Collections.sort(possibleCenters, new ModuleSizeComparator());
        List results = new ArrayList();
        for (int m = 0; m < size - 2; m++) {
            FinderPattern p1 = (FinderPattern) possibleCenters.get(m);
            if (p1 != null) {
                for (int j = m + 1; j < size - 1; j++) {
                    FinderPattern p2 = (FinderPattern) possibleCenters.get(j);
                    if (p2 != null) {
                        float vModSize12 = (p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) / Math.min(p1.getEstimatedModuleSize(), p2.getEstimatedModuleSize());
                        // Both tests must hold to stop. For sizes 4.0 and 3.4, the difference is
                        // 0.6 (over 0.5) and the ratio is 0.6 / 3.4 ≈ 0.18 (at least 0.05), so the
                        // loop breaks. For 2.0 and 1.8, the difference is only 0.2, so the pair is
                        // kept.
                        if (Math.abs(p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) > SIZE_DIFF_THRESHOLD && vModSize12 >= SIZE_RATIO_TOLERANCE) {
                            break;
                        }
                        for (int k = j + 1; k < size; k++) {
                            FinderPattern p3 = (FinderPattern) possibleCenters.get(k);
                            if (p3 != null) {
                                float vModSize23 = (p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) / Math.min(p2.getEstimatedModuleSize(), p3.getEstimatedModuleSize());
                                if (Math.abs(p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) > SIZE_DIFF_THRESHOLD && vModSize23 >= SIZE_RATIO_TOLERANCE) {
                                    break;
                                }
                                FinderPattern[] triple = {p1, p2, p3};
                                // orderBestPatterns reorders the triple array in place, so the
                                // array stored in results is the ordered one.
                                ResultPoint.orderBestPatterns(triple);
                                TripleHolder info = new TripleHolder(triple);
                                float dA = ResultPoint.distance(info.getSecond(), info.getFirst());
                                float dC = ResultPoint.distance(info.getThird(), info.getFirst());
                                float dB = ResultPoint.distance(info.getSecond(), info.getThird());
                                // Averages the two sides dA and dB and expresses the result in
                                // modules of p1. For example, dA = dB = 100 with a module size of
                                // 4 gives 200 / 8 = 25. The literals 180 and 9 below equal
                                // MAX_ANGLE and MIN_RATIO, and 25 falls inside that range.
                                float estimatedModuleCount = (dA + dB) / (p1.getEstimatedModuleSize() * 2.0F);
                                // keep triples whose two sides are about equal and whose third side fits a right angle
                                if (!(estimatedModuleCount > 180.0F) && !(estimatedModuleCount < 9.0F) && !(Math.abs((dA - dB) / Math.min(dA, dB)) >= 0.1F)) {
                                    // dCpy is the hypotenuse that sides dA and dB would have if
                                    // they met at a right angle. For 100 and 100 it is about
                                    // 141.4, and dC must lie within 10% of it, measured against
                                    // the smaller of the two.
                                    double d = dA;
                                    double d1 = dB;
                                    float dCpy = (float) Math.sqrt(d * d + d1 * d1);
                                    if (!(Math.abs((dC - dCpy) / Math.min(dC, dCpy)) >= 0.1F)) {
                                        results.add(triple);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When candidates exist but no triple passes the size and shape tests, the search fails
        // the same way as when there are too few centers.
        if (results.isEmpty()) {
            throw BarcodeNotFoundException.getInstance();
        }
        return (FinderPattern[][]) results.toArray(EMPTY_GROUPS);
    }

    public TripleHolder[] detectMulti(Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException {
        int tryHarder;
        // Only the presence of the TRY_HARDER key counts; its value is never read.
        if ((hints != null) && (hints.containsKey(DecodeHintType.TRY_HARDER))) {
            tryHarder = 1;
        } else {
            tryHarder = 0;
        }
        BitMatrix image = getImage();
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        // The row step scales with image height. A height of 800 gives 2400 / 388 = 6 in integer
        // division. Any step below 3, or any try-harder request, sets it to 3, so try-harder also
        // shrinks a larger step.
        int iSkip = maxI * 3 / 388;
        if ((iSkip < 3) || (tryHarder != 0)) {
            iSkip = 3;
        }
        int[] stateCount = new int[5];
        // The scan starts at row iSkip - 1, so row 0 is never examined when the step is larger
        // than 1.
        for (int i = iSkip - 1; i < maxI; i += iSkip) {
            clearCounts(stateCount);
            int currentState = 0;
            for (int j = 0; j < maxJ; j++) {
                // Even states count dark runs and odd states count light runs. A dark pixel seen
                // in a light state moves the machine to the next dark state.
                if (image.get(j, i)) {
                    if ((currentState & 0x1) == 1) {
                        currentState++;
                    }
                    stateCount[currentState] += 1;
                } else if ((currentState & 0x1) == 0) {
                    // A light pixel after the fifth run ends a candidate. If it is accepted,
                    // counting restarts from state 0; otherwise the counts pass through
                    // shiftCounts and scanning resumes in state 3.
                    if (currentState == 4) {
                        if ((checkRatio(stateCount)) && (handleCenter(stateCount, i, j))) {
                            clearCounts(stateCount);
                            currentState = 0;
                        } else {
                            shiftCounts(stateCount);
                            currentState = 3;
                        }
                    } else {
                        currentState++;
                        stateCount[currentState] += 1;
                    }
                } else {
                    stateCount[currentState] += 1;
                }
            }
            // A pattern that runs to the right edge never meets a closing light pixel, so it is
            // checked here with maxJ as its end column.
            if (checkRatio(stateCount)) {
                handleCenter(stateCount, i, maxJ);
            }
        }
        FinderPattern[][] patternGroups = selectBestPatternGroups();
        ArrayList result = new ArrayList();
        int patternCount = patternGroups.length;
        for (int k = 0; k < patternCount; k++) {
            FinderPattern[] pattern = patternGroups[k];
            // Each group is ordered again, which covers the single unsorted group returned when
            // exactly three centers were found.
            ResultPoint.orderBestPatterns(pattern);
            result.add(new TripleHolder(pattern));
        }
        if (result.isEmpty()) {
            return EMPTY_RESULT;
        }
        return (TripleHolder[]) result.toArray(EMPTY_RESULT);
    }

    // orders patterns by estimated module size, largest first
    public static final class ModuleSizeComparator
            implements Comparator<FinderPattern>, Serializable {
        /**
         * Only the sign of the difference is used, so patterns with equal sizes compare as 0.
         */
        @Override
        public int compare(FinderPattern center1, FinderPattern center2) {
            double value = center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize();
            if (value < 0.0D) {
                return -1;
            }
            if (value > 0.0D) {
                return 1;
            }
            return 0;
        }
    }
}
