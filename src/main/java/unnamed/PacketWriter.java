/*
 * Encodes one record through a RecordBuilder. encodeRecord opens it with startRecord(10) and
 * writes nine values, each into its fixed slot index: two longs in slots 0 and 1, five ints in 2
 * to 6, a short in 7 and a byte in 8. It returns the int that endRecord produces, via finish. Each
 * single-field writer is public and adds exactly one value.
 */
package unnamed;

public final class PacketWriter extends RecordTable {
    public static int encodeRecord(RecordBuilder encoder, long longField0, long longField1,
                                   int intField2, int intField3, int intField4, int intField5, int intField6,
                                   short shortField7, byte byteField8) {
        // record with 10 fields
        encoder.startRecord(10);
        // Writes go from the widest type to the narrowest, longs then ints then short and byte,
        // and within each type from the highest slot down.
        writeLongField1(encoder, longField1);
        writeLongField0(encoder, longField0);
        writeIntField6(encoder, intField6);
        writeIntField5(encoder, intField5);
        writeIntField4(encoder, intField4);
        writeIntField3(encoder, intField3);
        writeIntField2(encoder, intField2);
        writeShortField7(encoder, shortField7);
        writeByteField8(encoder, byteField8);
        return finish(encoder);
    }

    public static void writeLongField1(RecordBuilder encoder, long value) {
        encoder.addLong(1, value);
    }

    public static void writeIntField4(RecordBuilder encoder, int value) {
        encoder.addInt(4, value);
    }

    public static void writeIntField5(RecordBuilder encoder, int value) {
        encoder.addInt(5, value);
    }

    public static void writeIntField6(RecordBuilder encoder, int value) {
        encoder.addInt(6, value);
    }

    public static void writeIntField3(RecordBuilder encoder, int value) {
        encoder.addInt(3, value);
    }

    public static void writeLongField0(RecordBuilder encoder, long value) {
        encoder.addLong(0, value);
    }

    public static void writeIntField2(RecordBuilder encoder, int value) {
        encoder.addInt(2, value);
    }

    public static void writeShortField7(RecordBuilder encoder, short value) {
        encoder.addShort(7, value);
    }

    public static void writeByteField8(RecordBuilder encoder, byte value) {
        encoder.addByte(8, value);
    }

    public static int finish(RecordBuilder encoder) {
        return encoder.endRecord();
    }
}
