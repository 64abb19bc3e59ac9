package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the optional 5- or 2-digit add-on printed right of an EAN/UPC code.
 */
public final class ExtensionReader {

    public static final int[] EXTENSION_START_PATTERN = {1, 1, 2};

    public final UpcEanExtensionReader fiveSupport = new UpcEanExtensionReader();
    public final int[] decodeMiddleCounters = new int[4];
    public final StringBuilder decodeRowStringBuffer = new StringBuilder();

    /**
     * Looks for the add-on from rowOffset on; the 5-digit form is tried first.
     */
    public Result decodeRow(int rowNumber, BitArray row, int rowOffset) throws BarcodeNotFoundException {
        int[] extensionStartRange = OneDReader.findGuardPattern(row, rowOffset, false, EXTENSION_START_PATTERN);
        try {
            return fiveSupport.decodeRow(rowNumber, row, extensionStartRange);
        } catch (BarcodeNotFoundException ignored) {
            return decodeTwoDigits(rowNumber, row, extensionStartRange);
        }
    }

    private Result decodeTwoDigits(int rowNumber, BitArray row, int[] startRange) throws BarcodeNotFoundException {
        StringBuilder result = decodeRowStringBuffer;
        result.setLength(0);
        int[] counters = decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int checkParity = 0;
        for (int x = 0; x < 2 && rowOffset < end; x++) {
            int bestMatch = OneDReader.decodeDigit(row, counters, rowOffset, OneDReader.G_PATTERNS);
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                checkParity |= 1 << (1 - x);
            }
            if (x != 1) {
                // skip the separator between the digits
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }
        // The two digits' value modulo 4 must match the parity of their codes
        if (result.length() != 2 || Integer.parseInt(result.toString()) % 4 != checkParity) {
            throw BarcodeNotFoundException.getInstance();
        }
        String text = result.toString();
        Result extensionResult = new Result(text, null, new ResultPoint[] {
                new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
                new ResultPoint(rowOffset, rowNumber)}, BarcodeFormat.UPC_EAN_EXTENSION);
        Map<ResultMetadataType, Object> metadata = new EnumMap<>(ResultMetadataType.class);
        metadata.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(text));
        extensionResult.putAllMetadata(metadata);
        return extensionResult;
    }
}
