package unnamed;

/**
 * Base of the triplet encodations (C40, Text, X12): characters become values 0-39 that are
 * packed three to two codewords.
 */
public abstract class AbstractEncoder implements Encoder {

    /**
     * Appends the value(s) of c to sb; returns how many were appended.
     */
    public abstract int encodeChar(char c, StringBuilder sb);

    /**
     * Writes what is left in the buffer at the end of the encodation.
     */
    public abstract void handleEnd(EncoderContext context, StringBuilder buffer);

    /**
     * Packs the first three values of the buffer into two codewords and drops them from it.
     */
    public static void writeNextTriplet(EncoderContext context, StringBuilder buffer) {
        int v = (1600 * buffer.charAt(0)) + (40 * buffer.charAt(1)) + buffer.charAt(2) + 1;
        context.appendCodewords((char) (v / 256));
        context.appendCodewords((char) (v % 256));
        buffer.delete(0, 3);
    }
}
