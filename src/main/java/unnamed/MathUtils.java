/*
 * Power-of-two helpers. nextPowerOfTwo(5) shifts 1 by 32-29=3 to give 8, and an exact power
 * returns itself.
 */
package unnamed;

public final class MathUtils {

    public MathUtils() {
        throw new IllegalStateException("No instances!");
    }

    public static int nextPowerOfTwo(int value) {
        return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
    }

    public static boolean isPowerOfTwo(int value) {
        return (value & value - 1) == 0;
    }
}
