/*
 * Supplies a fixed BaseBox setup: constant constructor arguments, a value chosen by sample count,
 * and a level of 10.
 */
package unnamed;

public final class BoxDefaults extends BaseBox {
    public BoxDefaults() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int pickValue(int sampleCount) {
        // up to 8 samples yields 156, more yields 155
        if (sampleCount <= 8) {
            return 156;
        } else {
            return 155;
        }
    }

    @Override
    public int getLevel() {
        return 10;
    }
}
