/*
 * Decodes one-dimensional barcodes by reading sampled rows of an image and passing each row to the
 * subclass's decodeRow. decode scans the image once. Only when that scan fails, TRY_HARDER is set
 * and the source supports rotation does it scan a counter-clockwise-rotated copy and map the
 * orientation and points back. doDecode walks rows outward from the middle, tries each row forward
 * and reversed, and returns a text only after it has repeated on enough sampled rows. The static
 * helpers measure bar and space runs and score them against an ideal pattern for subclasses.
 */
package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 通用条码读取器基类，提供逐行扫描、反向重试等策略。
 */
public abstract class BaseReader implements BarcodeReader {

    /**
     * 重置状态，默认不做任何处理。
     */
    @Override
    public void reset() {
    }

    /**
     * 按默认提示解码。
     */
    @Override
    public Result decode(ProcessStage processStage) throws BarcodeNotFoundException, BarcodeFormatException {
        // Null hints leave out TRY_HARDER, so there is no rotated retry and at most 15 rows are
        // sampled.
        return decode(processStage, null);
    }

    /**
     * 解码核心，通过多次扫描与旋转策略提升成功率。
     */
    @Override
    public Result decode(ProcessStage processStage, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException, BarcodeFormatException {
        try {
            return this.doDecode(processStage, hints);
        } catch (PatternNotFoundException e) {
            boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
            if (tryHarder && processStage.isRotateSupported()) {
                // If this rotated scan also fails, its PatternNotFoundException leaves decode.
                ProcessStage rotatedSource = processStage.rotateCounterClockwise();
                Result result = this.doDecode(rotatedSource, hints);
                Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
                // 270 is used when no orientation is reported; otherwise 270 is added to it, so a
                // reported 180 becomes (180 + 270) % 360 = 90.
                int orientation = 270;

                if (metadata != null && metadata.containsKey(ResultMetadataType.ORIENTATION)) {
                    orientation = ((Integer) metadata.get(ResultMetadataType.ORIENTATION) + 270) % 360;
                }

                result.putMetadata(ResultMetadataType.ORIENTATION, Integer.valueOf(orientation));
                ResultPoint[] point2s = result.getResultPoints();

                if (point2s != null) {
                    int height = rotatedSource.getHeight();
                    for (int i = 0; i < point2s.length; ++i) {
                        // Each point (x, y) becomes (height - y - 1, x) using the rotated height;
                        // for height 100, (10, 20) becomes (79, 10).
                        point2s[i] = new ResultPoint(height - point2s[i].getY() - 1, point2s[i].getX());
                    }
                }

                return result;
            } else {
                throw e;
            }
        }
    }

    /**
     * 执行逐行解码，从中间行开始向上下交替搜索可能包含条码的行。
     */
    private Result doDecode(ProcessStage processStage, Map<DecodeHintType, ?> hints) throws PatternNotFoundException {
        Map<DecodeHintType, ?> actualHints = hints;
        int width = processStage.getWidth();
        int height = processStage.getHeight();
        BitArray row = new BitArray(width);
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // The step is height / 32, or height / 256 with TRY_HARDER, and never below 1, so a
        // 480-pixel image gives 15 or 1.
        int rowStep = Math.max(1, height >> (tryHarder ? 8 : 5));
        int maxLines = tryHarder ? height : 15;
        int middleRow = height / 2;
        Result previousResult = null;
        int sameCount = 0;

        for (int index = 0; index < maxLines; ++index) {
            // Offsets run 0, -1, +1, -2, +2 … steps, so height 480 with step 15 visits rows 240,
            // 225, 255, 210, 270.
            int step = (index + 1) / 2;
            boolean forward = (index & 1) == 0;
            if (!forward) {
                step = -step;
            }

            int rowIndex = middleRow + step * rowStep;
            // Leaving the image on either side ends the scan, even when rows remain on the other
            // side.
            if (rowIndex < 0 || rowIndex >= height) {
                break;
            }

            Result result;
            try {
                row = processStage.getRow(rowIndex, row);
            } catch (PatternNotFoundException e) {
                // 跳过无法提取的行
                continue;
            }

            // 尝试两次：一次正向，一次翻转
            result = null;
            // Both attempts always run, so when both decode, the reversed result replaces the
            // forward one.
            for (int attempt = 0; attempt < 2; ++attempt) {
                if (attempt == 1) {
                    row.reverse();
                    // The reduced copy stays in actualHints and is used for every later row and
                    // attempt.
                    if (actualHints != null && actualHints.containsKey(DecodeHintType.NEED_RESULT_POINT_CALLBACK)) {
                        Map<DecodeHintType, Object> copied = new EnumMap<>(DecodeHintType.class);
                        copied.putAll(actualHints);
                        copied.remove(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                        actualHints = copied;
                    }
                }

                try {
                    result = this.decodeRow(rowIndex, row, actualHints);
                    if (attempt == 1) {
                        result.putMetadata(ResultMetadataType.ORIENTATION, Integer.valueOf(180));
                        ResultPoint[] points = result.getResultPoints();
                        if (points != null) {
                            // Only points 0 and 1 are mirrored as x → width - x - 1 (width 640:
                            // 100 → 539), so a non-null array needs at least two points.
                            points[0] = new ResultPoint((float) width - points[0].getX() - 1.0f, points[0].getY());
                            points[1] = new ResultPoint((float) width - points[1].getX() - 1.0f, points[1].getY());
                        }
                    }
                } catch (ReaderException e) {
                    // 继续尝试
                }
            }

            // A row without a result carries the previous one forward without changing the count;
            // a new text resets the count to 0.
            if (previousResult != null && result != null && previousResult.getText().equals(result.getText())) {
                ++sameCount;
            } else if (result != null) {
                sameCount = 0;
            } else {
                result = previousResult;
            }

            // This needs the first text plus four matching rows, five decodes in all.
            if (sameCount > 3) {
                return result;
            }
            previousResult = result;
        }

        throw PatternNotFoundException.getInstance();
    }

    /**
     * 真正的单行解码实现，由子类覆写。
     */
    public abstract Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException;

    /**
     * 记录一行中若干段的黑白跳变模式。
     */
    public static void recordPattern(BitArray row, int start, int[] counters) throws PatternNotFoundException {
        // Fills counters with consecutive run lengths starting at start: bits 1 1 0 1 0 with three
        // counters give [2, 1, 1].
        int counterLength = counters.length;
        Arrays.fill(counters, 0, counterLength, 0);
        int end = row.getSize();
        if (start >= end) {
            throw PatternNotFoundException.getInstance();
        } else {
            boolean isWhite = !row.get(start);
            int counterPosition = 0;
            int i = start;

            while (i < end) {
                if (row.get(i) != isWhite) {
                    ++counters[counterPosition];
                } else {
                    ++counterPosition;
                    if (counterPosition == counterLength) {
                        break;
                    }

                    counters[counterPosition] = 1;
                    isWhite = !isWhite;
                }
                ++i;
            }

            // Passes only if every counter was filled, or if the last run was still open at the
            // row's end.
            if (counterPosition != counterLength && (counterPosition != counterLength - 1 || i != end)) {
                throw PatternNotFoundException.getInstance();
            }
        }
    }

    /**
     * 反向从给定像素向左扫描记录线段长度。
     */
    public static void recordPatternReverse(BitArray row, int start, int[] counters) throws PatternNotFoundException {
        int numCounters = counters.length;
        boolean cur = row.get(start);

        int positon = start;
        // Stops after counters.length + 1 colour changes or at pixel 0, so recordPattern then
        // records the runs just left of the run containing start.
        while (positon > 0 && numCounters >= 0) {
            --positon;
            if (row.get(positon) != cur) {
                --numCounters;
                cur = !cur;
            }
        }

        if (numCounters >= 0) {
            throw PatternNotFoundException.getInstance();
        } else {
            recordPattern(row, positon + 1, counters);
        }
    }

    /**
     * 计算模式匹配时的方差，用于判断是否匹配理想模式。
     */
    public static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;

        int pos;
        for (pos = 0; pos < numCounters; ++pos) {
            total += counters[pos];
            patternLength += pattern[pos];
        }

        // A total below the pattern's module count is rejected outright.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        } else {
            // Counters [3, 4, 1] against [1, 2, 1] give unit 2 and deviations 1, 0, 1, each under
            // a 0.7 limit scaled to 1.4, so the result is 2 / 8 = 0.25.
            float unitBarWidth = (float) total / (float) patternLength;
            maxIndividualVariance *= unitBarWidth;
            float totalVariance = 0.0f;

            for (pos = 0; pos < numCounters; ++pos) {
                int counter = counters[pos];
                float scaledPattern = (float) pattern[pos] * unitBarWidth;
                float variance = (float) counter > scaledPattern ? (float) counter - scaledPattern : scaledPattern - (float) counter;
                if (variance > maxIndividualVariance) {
                    return Float.POSITIVE_INFINITY;
                }

                totalVariance += variance;
            }

            return totalVariance / (float) total;
        }
    }
}
