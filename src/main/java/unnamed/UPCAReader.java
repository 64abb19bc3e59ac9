/*
 * Reads UPC-A barcodes by handing every decode path to an EAN-13 reader and rewriting what it
 * returns. Each decode method passes the EAN-13 Result through convertToUpcA, so a code not
 * starting with 0 becomes a format error. decodeMiddle is the exception: it returns the EAN-13
 * reader's value unchanged. Only getBarcodeFormat answers without delegating.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * 解码 UPC-A 条码：直接委托给 EAN-13 读取器，
 * 并把以 0 开头的 EAN-13 结果去掉前导 0 转换为 UPC-A 结果。
 */
public final class UPCAReader extends OneDReader {

    /**
     * One EAN-13 reader shared by every call on this instance; it holds the actual bar-pattern
     * logic.
     */
    public final OneDReader ean13Reader = new EAN13Reader();

    /* 从已知的起始保护区解码行 */
    @Override
    public Result decodeRowWithStart(int rowNumber,
                                           BitArray row,
                                           int[] startGuardRange,
                                           Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
        // A row that the EAN-13 reader decodes but that starts with another digit surfaces here as
        // a BarcodeFormatException, not as a not-found result.
        return convertToUpcA(ean13Reader.decodeRowWithStart(rowNumber,
                row,
                startGuardRange,
                hints));
    }

    /* 解码行 */
    @Override
    public Result decodeRow(int rowNumber,
                                  BitArray row,
                                  Map<DecodeHintType, ?> hints)
            throws BarcodeNotFoundException, BarcodeFormatException, ChecksumException2 {
        return convertToUpcA(ean13Reader.decodeRow(rowNumber, row, hints));
    }

    /* 解码 */
    @Override
    public Result decode(ProcessStage image)
            throws BarcodeNotFoundException, BarcodeFormatException {
        return convertToUpcA(ean13Reader.decode(image));
    }

    /* 解码 */
    @Override
    public Result decode(ProcessStage image, Map<DecodeHintType, ?>hints)
            throws BarcodeNotFoundException, BarcodeFormatException {
        return convertToUpcA(ean13Reader.decode(image, hints));
    }

    /* 获取条形码格式 */
    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_A;
    }

    /* 解码中间部分 */
    @Override
    public int decodeMiddle(BitArray row,
                               int[] startRange,
                               StringBuilder resultString)
            throws BarcodeNotFoundException {
        // Returns the EAN-13 reader's value as is, and nothing written to resultString is
        // converted or trimmed here.
        return ean13Reader.decodeMiddle(row, startRange, resultString);
    }

    /**
     * 转一个EAN-13结果得到一个UPC-A结果
     * @throws BarcodeFormatException 如果EAN-13码首位不是0
     */
    public static Result convertToUpcA(Result result)
            throws BarcodeFormatException {
        String ean13Text = result.getText();
        // Example: EAN-13 text "0123456789012" becomes UPC-A "123456789012", while "4006381333931"
        // throws because its first digit is 4.
        if (ean13Text.charAt(0) != '0') {
            throw BarcodeFormatException.getFormatInstance();
        }
        // The raw bytes are dropped (null); the result points and, below, any metadata are carried
        // over to the new result.
        Result upcaResult = new Result(ean13Text.substring(1),
                null,
                result.getResultPoints(),
                BarcodeFormat.UPC_A);
        if (result.getResultMetadata() != null) {
            upcaResult.putAllMetadata(result.getResultMetadata());
        }
        return upcaResult;
    }
}
