/*
 * Writes fixed-layout, seven-slot records into an EncodingBuffer and returns the int that
 * endObject gives for the finished object. Each encoder opens the object, fills the slots from the
 * highest down to 0, and then closes it. addField belongs between startObject and endObject, so
 * that order must be kept. The two encoders use the same slot numbers for different meanings.
 */
package unnamed;

public final class CurveEncoder extends CodecCache {
    public static int encodeRecord(EncodingBuffer buf, int freq, int time,
                                    int phase, int amClockDiff, int brkFlag, int amGear, int illumination) {
        // Fields are added in reverse order, from the last slot down to slot 0
        buf.startObject(7);
        setParam6(buf, illumination);
        setParam5(buf, amGear);
        setParam4(buf, brkFlag);
        setParam3(buf, amClockDiff);
        setParam2(buf, phase);
        setParam1(buf, time);
        setParam0(buf, freq);
        return finish(buf);
    }

    public static void setParam1(EncodingBuffer buf, int value) {
        buf.addField(1, value);
    }

    public static void setParam2(EncodingBuffer buf, int value) {
        buf.addField(2, value);
    }

    public static void setParam3(EncodingBuffer buf, int value) {
        buf.addField(3, value);
    }

    public static void setParam4(EncodingBuffer buf, int value) {
        buf.addField(4, value);
    }

    public static void setParam5(EncodingBuffer buf, int value) {
        buf.addField(5, value);
    }

    public static void setParam6(EncodingBuffer buf, int value) {
        buf.addField(6, value);
    }

    /**
     * Without amClockDiff, the later fields move down one slot. Illumination lands in slot 5 and
     * amGear in slot 4, where encodeRecord puts amGear and brkFlag, so a reader must know which
     * encoder produced a record.
     */
    public static int encodeShortRecord(EncodingBuffer buf, int freq, int time,
                                         int phase, int brkFlag, int amGear, int illumination) {
        // Same seven-slot layout, slot 6 is left unset
        buf.startObject(7);
        setParam5(buf, illumination);
        setParam4(buf, amGear);
        setParam3(buf, brkFlag);
        setParam2(buf, phase);
        setParam1(buf, time);
        setParam0(buf, freq);
        return finish(buf);
    }

    public static void setParam0(EncodingBuffer buf, int value) {
        buf.addField(0, value);
    }

    public static int finish(EncodingBuffer buf) {
        return buf.endObject();
    }
}
