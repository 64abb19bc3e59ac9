/*
 * Static helpers that write int values into numbered slots of an EncodingBuffer and then complete
 * it. Both entry points call startFields(9) first, write values through the writeFieldN helpers,
 * each of which puts its value at slot N, and return the int that buffer.build() yields via
 * finish.
 */
package unnamed;

public final class LineEncoder extends CodecCache {


      /**
       * Writes the slots from 8 down to 0, with each fieldN going to slot N, so all nine reserved
       * slots are set before finish.
       */
      public static int writeNineFields(EncodingBuffer buffer, int field0, int field1, int field2, int field3, int field4, int field5, int field6, int field7, int field8) {
          buffer.startFields(9);
          writeField8(buffer, field8);
          writeField7(buffer, field7);
          writeField6(buffer, field6);
          writeField5(buffer, field5);
          writeField4(buffer, field4);
          writeField3(buffer, field3);
          writeField2(buffer, field2);
          writeField1(buffer, field1);
          writeField0(buffer, field0);
        return finish(buffer);
      }
    
      public static void writeField1(EncodingBuffer buffer, int value) {
        buffer.putInt(1, value);
      }
    
      public static void writeField2(EncodingBuffer buffer, int value) {
        buffer.putInt(2, value);
      }
    
      public static void writeField3(EncodingBuffer buffer, int value) {
        buffer.putInt(3, value);
      }
    
      public static void writeField4(EncodingBuffer buffer, int value) {
        buffer.putInt(4, value);
      }
    
      public static void writeField5(EncodingBuffer buffer, int value) {
        buffer.putInt(5, value);
      }
    
      public static void writeField6(EncodingBuffer buffer, int value) {
        buffer.putInt(6, value);
      }
    
      public static void writeField7(EncodingBuffer buffer, int value) {
        buffer.putInt(7, value);
      }
    
      public static void writeField8(EncodingBuffer buffer, int value) {
        buffer.putInt(8, value);
      }
    
      /**
       * Reserves nine slots like writeNineFields but writes only four, and not at their own
       * indices: field2 goes to slot 4, field1 to slot 3, field0 to slot 2 and field3 to slot 8,
       * in that order. Slots 0, 1, 5, 6 and 7 are left unwritten.
       */
      public static int writeFourFields(EncodingBuffer buffer, int field0, int field1, int field2, int field3) {
          buffer.startFields(9);
          writeField4(buffer, field2);
          writeField3(buffer, field1);
          writeField2(buffer, field0);
          writeField8(buffer, field3);
        return finish(buffer);
      }
    
      public static void writeField0(EncodingBuffer buffer, int value) {
        buffer.putInt(0, value);
      }
    
      /**
       * Shared last step of both writers; returns the int from buffer.build() unchanged.
       */
      public static int finish(EncodingBuffer buffer) {
        return buffer.build();
      }
}
