/*
 * Decodes an 84-bit field into text: an inherited fixed-width part, an inherited formatted part,
 * then an optional date read from the 16 bits starting at bit 68. Any other input length throws
 * NotFoundException before anything is written. encode and writePrefix split a value at 100000:
 * the quotient goes inside the bracketed AI prefix and the remainder is kept.
 */
package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Decodes an AI-prefixed number followed by an optional two-digit year, month and day.
 */
public final class AiDateDecoder extends NumberWriter {

    public static final int AI_DATA_LENGTH = 8 + 12;
    public static final int AI_FIELD_LENGTH = 8;
    public static final int DATE_FIELD_LENGTH = 16;

    public final String dateAi;
    public final String aiPrefix;

    public AiDateDecoder(BitArray information, String aiPrefix, String dateAi) {
        super(information);
        this.dateAi = dateAi;
        this.aiPrefix = aiPrefix;
    }

    @Override
    public String decode() throws NotFoundException {
        if (getInformation().getSize() != 0x54) {
            throw NotFoundException.getNotFoundInstance();
        }
        StringBuilder buf = new StringBuilder();

        appendFixed(buf, AI_FIELD_LENGTH);
        appendFormatted(buf, 48, AI_DATA_LENGTH);
        appendDate(buf, 68);
        return buf.toString();
    }

    /**
     * Unpacks the 16-bit code as ((year * 12) + month - 1) * 32 + day and writes "(dateAi)"
     * followed by YYMMDD, with each part zero-padded to two digits. For example, 3912 gives day 8;
     * the remaining 122 gives month 3 and year 10, so the output is "(dateAi)100308".
     */
    private void appendDate(StringBuilder buf, int initialState) {
        int dateCode = getBits().readBits(initialState, DATE_FIELD_LENGTH);
        // 38400 stands for no date
        if (dateCode == 38400) {
            return;
        }

        buf.append('(');
        buf.append(dateAi);
        buf.append(')');
        int day = dateCode % 32;
        dateCode /= 32;
        int month = dateCode % 12 + 1;
        dateCode /= 12;
        int year = dateCode;

        if (year / 10 == 0) {
            buf.append('0');
        }
        buf.append(year);
        if (month / 10 == 0) {
            buf.append('0');
        }
        buf.append(month);
        if (day / 10 == 0) {
            buf.append('0');
        }
        buf.append(day);

    }

    @Override
    public int encode(int code) {
        return code % 100000;
    }

    @Override
    public void writePrefix(StringBuilder buf, int prefix) {
        buf.append('(');
        buf.append(aiPrefix);
        buf.append(prefix / 100000);
        buf.append(')');
    }
}
