/*
 * Writes a number to a builder as a prefix followed by six digits. appendFormatted gets the value
 * from the settings for y and mo, lets the subclass write a prefix from that raw value, then
 * appends the value as the subclass's encode returns it.
 */
package unnamed;

import com.google.zxing.common.BitArray;

public abstract class NumberWriter extends BaseWriter {
    public NumberWriter(BitArray settings) {
        super(settings);
    }

    public abstract void writePrefix(StringBuilder builder, int value);

    public abstract int encode(int value);

    public final void appendFormatted(StringBuilder sb, int y, int mo) {
        int value = this.getSettings().compute(y, mo);
        this.writePrefix(sb, value);
        value = this.encode(value);
        int divisor = 100000;

        // Left-pads the encoded value with zeros to six digits
        for(int i = 0; i < 5; ++i) {
            // Example: for 42, the divisors 100000, 10000, 1000 and 100 each give 0, so "0000" is
            // appended before "42". For 0, all five give 0, so the result is "000000".
            int part = value / divisor;
            if (part == 0) {
                sb.append('0');
            }

            divisor /= 10;
        }

        sb.append(value);
    }
}
