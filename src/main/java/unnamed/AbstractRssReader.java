/*
 * Shared base for readers that match bar and space widths against patterns. It owns scratch arrays
 * that are reused per instance and returned directly by the getters. Its static helpers pick the
 * first pattern within the variance limits, nudge a rounded count by the largest or smallest
 * rounding error, and test whether four widths look like a finder pattern.
 */
package unnamed;

import com.google.zxing.common.detector.MathUtils;

public abstract class AbstractRssReader extends BaseReader {
    public final int[] counts;
    public final int[] dataCharacterCounts;
    public final float[] oddRoundingErrors;
    public final float[] evenRoundingErrors;
    public final int[] oddCounts;
    public final int[] evenCounts;

    public static final float MAX_AVG_VARIANCE = 0.2f;

    public static final float MAX_INDIVIDUAL_VARIANCE = 0.45f;

    public static final float MIN_FINDER_PATTERN_RATIO = 19 / 24f;

    public static final float MAX_FINDER_PATTERN_RATIO = 0.89285713f;

    public AbstractRssReader() {
        counts = new int[4];
        dataCharacterCounts = new int[8];
        oddRoundingErrors = new float[4];
        evenRoundingErrors = new float[4];

        // The odd and even arrays each take half of the eight data-character slots, so both hold
        // four counts.
        oddCounts = new int[dataCharacterCounts.length / 2];
        evenCounts = new int[dataCharacterCounts.length / 2];
    }

    public final int[] getDataCharacterCounts() {
        return dataCharacterCounts;
    }

    public final int[] getCounts() {
        return counts;
    }

    public final int[] getEvenCounts() {
        return evenCounts;
    }

    public final float[] getEvenRoundingErrors() {
        return evenRoundingErrors;
    }

    public final int[] getOddCounts() {
        return oddCounts;
    }

    public final float[] getOddRoundingErrors() {
        return oddRoundingErrors;
    }

    /**
     * Patterns are tried in order, and the first whose variance is below 0.2, with each element
     * capped at 0.45, wins. An earlier pattern therefore beats a closer later one, and no match
     * throws.
     */
    public static int getBestMatch(int[] counts, int[][] patterns) throws BarcodeNotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            if (BaseReader.patternMatchVariance(counts, patterns[i], MAX_INDIVIDUAL_VARIANCE) < AbstractRssReader.MAX_AVG_VARIANCE) {
                return i;
            }
        }
        throw BarcodeNotFoundException.getInstance();
    }

    /**
     * Scans counts.length entries, so rounding_errors must be at least that long. On ties the
     * lowest index is kept, e.g. errors {0.1, -0.3, -0.3, 0.2} decrement counts[1].
     */
    public static void decrementMin(int[] counts, float[] rounding_errors) {
        float min_error = rounding_errors[0];
        int min_error_location = 0;
        for (int i = 1; i < counts.length; i++) {
            if (rounding_errors[i] < min_error) {
                min_error = rounding_errors[i];
                min_error_location = i;
            }
        }
        counts[min_error_location]--;
    }

    public static void incrementBest(int[] counts, float[] rounding_errors) {
        float max_error = rounding_errors[0];
        int max_error_location = 0;
        for (int i = 1; i < counts.length; i++) {
            if (rounding_errors[i] > max_error) {
                max_error = rounding_errors[i];
                max_error_location = i;
            }
        }
        counts[max_error_location]++;
    }

    @Deprecated
    public static int sumCounts(int[] counts) {
        return MathUtils.sum(counts);
    }

    public static boolean isFinderRatio(int[] widths) {
        boolean result = false;
        int finderPatternWidths = widths[0] + widths[1];
        // Share of the first two widths in the total, e.g. {3, 8, 1, 1} gives 11 / 13 ≈ 0.846,
        // which lies inside 19/24 ≈ 0.792 to 0.893.
        float x = (float) finderPatternWidths /
                (widths[2] + finderPatternWidths + widths[3]);
        if (x >= MIN_FINDER_PATTERN_RATIO && x <= MAX_FINDER_PATTERN_RATIO) {
            int maxNonFinderPatternWidth = Integer.MIN_VALUE;
            int minNonFinderPatternWidth = Integer.MAX_VALUE;
            for (int width : widths) {
                if (width > maxNonFinderPatternWidth) {
                    maxNonFinderPatternWidth = width;
                }
                if (width < minNonFinderPatternWidth) {
                    minNonFinderPatternWidth = width;
                }
            }
            // Every width is scanned, the first two included, and the widest must be under ten
            // times the narrowest, so the example passes with 8 < 10.
            result = maxNonFinderPatternWidth < 10 * minNonFinderPatternWidth;
        }
        return result;
    }
}
