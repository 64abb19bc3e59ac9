package unnamed;

import com.google.zxing.common.BitArray;

/**
 * DataBar Expanded data holding a GTIN and a net weight in kilograms with three decimals,
 * AI (3103).
 */
public final class NumericDecoder extends BitPatternRowDecoder {

    public NumericDecoder(BitArray information) {
        super(information);
    }

    @Override
    public void writePrefix(StringBuilder buf, int weight) {
        buf.append("(3103)");
    }

    @Override
    public int encode(int weight) {
        return weight;
    }
}
