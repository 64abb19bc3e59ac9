package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * <p>MaxiCode 二维条码的解码器。</p>
 */
public final class MaxiCodeDecoder {

    public static final int MODE_ONE = 0;
    public static final int MODE_TWO = 1;
    public static final int MODE_THREE = 2;

    /**
     * GF(64) Reed-Solomon decoder shared by every correctErrors call.
     */
    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * 给定单位矩阵，对其进行解码
     *
     * @param matrix MaxiCode 视为 {@link BitMatrix} 的单位矩阵
     *
     * @return {@link DecoderResult2} 解码的数据
     * @throws ChecksumException2 如果不能改正错误
     * @throws BarcodeFormatException 如果 {@link #decode(BitMatrix)} 不能解码数据
     */
    public DecoderResult2 decode(BitMatrix matrix) throws ChecksumException2, BarcodeFormatException {
        return decode(matrix, null);
    }

    /**
     * 给定单位矩阵，对其进行解码
     *
     * @param matrix MaxiCode  视为  {@link BitMatrix}  的单位矩阵
     * @param hints  可选的解码提示
     *
     * @return {@link DecoderResult2}  解码后的数据。
     * @throws ChecksumException2 如果不能改正错误
     * @throws BarcodeFormatException 如果 {@link #decode(BitMatrix)} 不能解码数据
     */
    public DecoderResult2 decode(BitMatrix matrix,
                                 Map<DecodeHintType, ?> hints) throws BarcodeFormatException, ChecksumException2 {

        // Primary message is codewords 0-19: 10 data plus 10 error-correction codewords.
        BitMatrixParser parser = new BitMatrixParser(matrix);

        byte[] codewords = parser.readCodewords();

        //mode是第一个字节的低4位
        correctErrors(codewords, 0, 10, 10, MODE_ONE);

        //取出mode
        int mode = codewords[0] & 0x0F;
        byte[] datawords;

        switch (mode) {
            case 2:
            case 3:
            case 4:
                // Secondary block starts at 20: 84 data plus 40 EC = 124 codewords, corrected as
                // two interleaved halves of 62 with 20 EC each.
                correctErrors(codewords, 20, 84, 40, MODE_TWO);
                correctErrors(codewords, 20, 84, 40, MODE_THREE);
                // 10 primary plus 84 secondary data codewords.
                datawords = new byte[94];
                break;
            case 5:
                // Mode 5 trades data for correction: 68 data plus 56 EC, still 124 codewords.
                correctErrors(codewords, 20, 68, 56, MODE_TWO);
                correctErrors(codewords, 20, 68, 56, MODE_THREE);
                datawords = new byte[78];
                break;

            // Only modes 2-5 are decoded.
            default:
                throw BarcodeFormatException.getFormatInstance();
        }

        System.arraycopy(codewords, 0, datawords, 0, 10);
        // EC codewords 10-19 are skipped, so secondary data lands right after the 10 primary ones.
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        return DecodedBitStreamParser.decode(datawords, mode);

    }

    /**
     * 对指定区段的码字执行 Reed-Solomon 纠错
     *
     * @param codewords 码字
     * @param start  开始
     * @param dataCodewords  数据码
     * @param ecCodewords  纠错码
     * @param mode 模式
     *
     * @throws ChecksumException2 如果不能改正错误
     */
    private void correctErrors(byte[] codewords,
                               int start,
                               int dataCodewords,
                               int ecCodewords,
                               int mode) throws ChecksumException2 {


        int codewordCount = dataCodewords + ecCodewords;
        // MODE_TWO and MODE_THREE here select the even or odd half of the interleave, not the
        // symbol mode.
        int divisor = mode == MODE_ONE ? 1 : 2;

        // First read into an array of ints
        int[] codewordsInts = new int[codewordCount / divisor];

        for (int i = 0; i < codewordCount; i++) {
            // 模式2和3时只取交错排列中的一半码字
            if (mode == MODE_ONE || i % 2 == (mode - 1)) {
                codewordsInts[i / divisor] = codewords[i + start] & 0xFF;
            }
        }
        try {
            // For example, 124 codewords with 40 EC become 62 values checked with 20 EC.
            decoder.decode(codewordsInts, ecCodewords / divisor);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException2.getChecksumInstance();
        }
        // 把纠正后的数据码写回原位置
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == MODE_ONE || i % 2 == (mode - 1)) {
                codewords[i + start] = (byte) codewordsInts[i / divisor];
            }
        }
    }
}
