/*
 * Turns a row of exactly 60 bits into text by calling the inherited appendSegment with 5 and then
 * appendFormatted with 45 and 15 on one builder; any other row length throws
 * PatternNotFoundException.
 */
package unnamed;

import com.google.zxing.common.BitArray;

/**
 * 解析 60 位定长信息的解码器。
 */
public abstract class BitPatternRowDecoder extends NumberWriter {

    public static final int FIRST_SEGMENT_WIDTH = 5;
    public static final int SECOND_SEGMENT_WIDTH = 15;

    public BitPatternRowDecoder(BitArray row) {
        super(row);
    }

    /**
     * 解码一行固定长度的扫描结果。
     */
    @Override
    public String decode() throws PatternNotFoundException {
        if (this.getRow().getSize() != 60) {
            throw PatternNotFoundException.getInstance();
        } else {
            StringBuilder result = new StringBuilder();
            this.appendSegment(result, 5);
            this.appendFormatted(result, 45, 15);
            return result.toString();
        }
    }
}
