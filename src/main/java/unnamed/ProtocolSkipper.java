/*
 * Reads and discards one value of a given protocol type code from a SessionChannel, leaving the
 * channel positioned just after it. Scalar types take one read call. Structs, maps, sets and lists
 * recurse into skipDepth for each element, and each level of nesting lowers the remaining depth by
 * one. The read calls are made in the channel's begin/element/end order, so no framing is left
 * behind.
 */
package unnamed;

/**
   * Utility class with static methods for skipping over unknown or
           * unnecessary fields from a protocol.
          */
public class ProtocolSkipper
{
    /**
     * Maximum skip depth in the skip method.
     */
  public static int maxSkipDepth = Integer.MAX_VALUE;

    /**
     * Skip a single field of the specified type, recursing into higher-level structures.
     * MaxSkipDepth is used to mitigate malicious input data attempting to cause stack overflow.
      */
    public static void skip(SessionChannel iprot, byte fieldType) throws SessionException {
        skipDepth(iprot, fieldType, maxSkipDepth);
    }

    /**
     * Actual
      * skip-implementation, recursive, thus the depth limitation.
     */
    public static void skipDepth(SessionChannel iprot, byte fieldType, int maxDepth) throws SessionException {

        // Worked example: with maxDepth 2, a struct of plain i32 fields is skipped, since each
        // field is read at depth 1. A struct nested inside it reaches depth 0 at its first field
        // and throws.
        if( maxDepth <= 0 ) {
            throw new SessionException("Maximum skip depth exceeded");
        }

        switch (fieldType)
        {
        case 2: // bool
            iprot.readBool();
            return;
        case 3: // byte
            iprot.readByte();
            return;
        case 6: // i16
            iprot.readI16();
            return;
        case 8: // i32
            iprot.readI32();
            return;
        case 10: // i64
            iprot.readI64();
            return;
        case 4: // double
            iprot.readDouble();
            return;
        case 11: // string
            iprot.readString();
            return;
        case 12: // struct
            iprot.readStructBegin();
            while (true)
            {
                // Only the type from the field header is needed here; the field's identity is
                // irrelevant when its value is being discarded.
                byte type = iprot.readFieldBegin().type;

                // a field type of 0 marks the end of the struct
                if( type == (byte) 0 ) {
                    break;
                }
                skipDepth(iprot, type, maxDepth - 1);
                // Every field skip is followed by readFieldEnd, which keeps each readFieldBegin
                // paired with its end call.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            return;
        case 13: // map
            MapHeader map = iprot.readMapBegin();
            // Each entry is read as a key followed by its value. A size of 0 reads only the map's
            // begin and end markers.
            for (int i = 0; i < map.size; i++)
            {
                skipDepth(iprot, map.keyType, maxDepth - 1);
                skipDepth(iprot, map.valueType, maxDepth - 1);
            }
            iprot.readMapEnd();
            return;
        case 14: // set
            FrameHeader set = iprot.readSetBegin();
            for (int i = 0; i < set.size; i++)
                skipDepth(iprot, set.elemType, maxDepth - 1);
            iprot.readSetEnd();
            return;
        case 15: // list
            ListHeader list = iprot.readListBegin();
            for (int i = 0; i < list.size; i++)
                skipDepth(iprot, list.elemType, maxDepth - 1);
            iprot.readListEnd();
            return;
        // Type codes not listed here, including 0, read nothing and return without error.
        default:
        }
    }
}
