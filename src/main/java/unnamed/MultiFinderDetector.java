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
    public static final TripleHolder[] EMPTY_RESULT = new TripleHolder[0];
    public static final FinderPattern[] EMPTY_PATTERNS = new FinderPattern[0];
    public static final FinderPattern[][] EMPTY_GROUPS = new FinderPattern[0][];

    public MultiFinderDetector(BitMatrix paramBitMatrix2, ResultPointCallback paramDetectorHints) {
        super(paramBitMatrix2, paramDetectorHints);
    }

    private FinderPattern[][] selectBestPatternGroups()
            throws DataLengthException {
        List localList = getPossibleCenters();
        int i = localList.size();
        if (i < 3) {
            throw DataLengthException.getInstance();
        }
        if (i == 3) {
            return new FinderPattern[][]{(FinderPattern[]) localList.toArray(EMPTY_PATTERNS)};
        }
        Collections.sort(localList, new ModuleSizeComparator());
        List localArrayList = new ArrayList();
        for (int m = 0; m < i - 2; m++) {
            FinderPattern localFinderPattern1 = (FinderPattern) localList.get(m);
            if (localFinderPattern1 != null) {
                for (int j = m + 1; j < i - 1; j++) {
                    FinderPattern localFinderPattern2 = (FinderPattern) localList.get(j);
                    if (localFinderPattern2 != null) {
                        float f3 = (localFinderPattern1.getEstimatedModuleSize() - localFinderPattern2.getEstimatedModuleSize()) / Math.min(localFinderPattern1.getEstimatedModuleSize(), localFinderPattern2.getEstimatedModuleSize());
                        if (Math.abs(localFinderPattern1.getEstimatedModuleSize() - localFinderPattern2.getEstimatedModuleSize()) > SIZE_DIFF_THRESHOLD && f3 >= 0.05F) {
                            break;
                        }
                        for (int k = j + 1; k < i; k++) {
                            FinderPattern localFinderPattern3 = (FinderPattern) localList.get(k);
                            if (localFinderPattern3 != null) {
                                float f6 = (localFinderPattern2.getEstimatedModuleSize() - localFinderPattern3.getEstimatedModuleSize()) / Math.min(localFinderPattern2.getEstimatedModuleSize(), localFinderPattern3.getEstimatedModuleSize());
                                if (Math.abs(localFinderPattern2.getEstimatedModuleSize() - localFinderPattern3.getEstimatedModuleSize()) > SIZE_DIFF_THRESHOLD && f6 >= 0.05F) {
                                    break;
                                }
                                FinderPattern[] arrayOfFinderPattern = {localFinderPattern1, localFinderPattern2, localFinderPattern3};
                                ResultPoint.orderBestPatterns(arrayOfFinderPattern);
                                TripleHolder localTripleHolder = new TripleHolder(arrayOfFinderPattern);
                                float f9 = ResultPoint.distance(localTripleHolder.getSecond(), localTripleHolder.getFirst());
                                float f10 = ResultPoint.distance(localTripleHolder.getThird(), localTripleHolder.getFirst());
                                float f11 = ResultPoint.distance(localTripleHolder.getSecond(), localTripleHolder.getThird());
                                float f12 = (f9 + f11) / (localFinderPattern1.getEstimatedModuleSize() * 2.0F);
                                // keep triples whose two sides are about equal and whose third side fits a right angle
                                if (!(f12 > 180.0F) && !(f12 < 9.0F) && !(Math.abs((f9 - f11) / Math.min(f9, f11)) >= 0.1F)) {
                                    double d = f9;
                                    double d1 = f11;
                                    float f13 = (float) Math.sqrt(d * d + d1 * d1);
                                    if (!(Math.abs((f10 - f13) / Math.min(f10, f13)) >= 0.1F)) {
                                        localArrayList.add(arrayOfFinderPattern);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (localArrayList.isEmpty()) {
            throw DataLengthException.getInstance();
        }
        return (FinderPattern[][]) localArrayList.toArray(EMPTY_GROUPS);
    }

    public TripleHolder[] detectMulti(Map<DecodeHintType, ?> paramMap)
            throws DataLengthException {
        int i;
        if ((paramMap != null) && (paramMap.containsKey(DecodeHintType.TRY_HARDER))) {
            i = 1;
        } else {
            i = 0;
        }
        BitMatrix localBitMatrix2 = getImage();
        int j = localBitMatrix2.getHeight();
        int k = localBitMatrix2.getWidth();
        int m = j * 3 / 388;
        if ((m < 3) || (i != 0)) {
            m = 3;
        }
        int[] arrayOfInt = new int[5];
        for (int n = m - 1; n < j; n += m) {
            clearCounts(arrayOfInt);
            int i1 = 0;
            for (int i2 = 0; i2 < k; i2++) {
                if (localBitMatrix2.get(i2, n)) {
                    if ((i1 & 0x1) == 1) {
                        i1++;
                    }
                    arrayOfInt[i1] += 1;
                } else if ((i1 & 0x1) == 0) {
                    if (i1 == 4) {
                        if ((checkRatio(arrayOfInt)) && (handleCenter(arrayOfInt, n, i2))) {
                            clearCounts(arrayOfInt);
                            i1 = 0;
                        } else {
                            shiftCounts(arrayOfInt);
                            i1 = 3;
                        }
                    } else {
                        i1++;
                        arrayOfInt[i1] += 1;
                    }
                } else {
                    arrayOfInt[i1] += 1;
                }
            }
            if (checkRatio(arrayOfInt)) {
                handleCenter(arrayOfInt, n, k);
            }
        }
        FinderPattern[][] arrayOfFinderPattern = selectBestPatternGroups();
        ArrayList localArrayList = new ArrayList();
        int i3 = arrayOfFinderPattern.length;
        for (int i4 = 0; i4 < i3; i4++) {
            FinderPattern[] arrayOfFinderPattern2 = arrayOfFinderPattern[i4];
            ResultPoint.orderBestPatterns(arrayOfFinderPattern2);
            localArrayList.add(new TripleHolder(arrayOfFinderPattern2));
        }
        if (localArrayList.isEmpty()) {
            return EMPTY_RESULT;
        }
        return (TripleHolder[]) localArrayList.toArray(EMPTY_RESULT);
    }

    // orders patterns by estimated module size, largest first
    public static final class ModuleSizeComparator
            implements Comparator<FinderPattern>, Serializable {
        @Override
        public int compare(FinderPattern paramFinderPattern1, FinderPattern paramFinderPattern2) {
            double d = paramFinderPattern2.getEstimatedModuleSize() - paramFinderPattern1.getEstimatedModuleSize();
            if (d < 0.0D) {
                return -1;
            }
            if (d > 0.0D) {
                return 1;
            }
            return 0;
        }
    }
}
