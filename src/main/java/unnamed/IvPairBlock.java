/*
 * Holds an iv byte array and an optional array of key/value pairs. Equality, hashing and the
 * string form are based on the contents of both. encodedLength counts the iv bytes and, when pairs
 * exist, 2 extra bytes plus 6 per pair. newPair picks one of twelve inner pair classes by
 * comparing key and value with the Byte, Short and Integer maxima. Each class stores both numbers
 * in fields of that width, returns the key from clear() and the value, widened to long, from
 * getValue(). The pair classes are inner classes, so creating one needs an IvPairBlock instance.
 */
package unnamed;

import java.util.Arrays;

public class IvPairBlock {

    public byte[] iv;
    public IvPairBlock.Pair2[] pairs;

    /**
     * Example: a 16-byte iv with 3 pairs gives 16 + 2 + 18 = 36. With null or empty pairs it gives
     * 16. Every pair counts 6 bytes, whatever its class.
     */
    public int encodedLength() {
        int len = iv.length;
        if (pairs != null && pairs.length > 0) {
            len += 2;
            len += 6 * pairs.length;
        }
        return len;
    }

    /**
     * Starts with an empty iv and no pairs, so encodedLength is 0.
     */
    public IvPairBlock() {
        iv = new byte[0];
        pairs = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || IvPairBlock.class != o.getClass()) return false;

        IvPairBlock entry = (IvPairBlock) o;

        if (!Arrays.equals(iv, entry.iv)) return false;
        // Null pairs equal only null pairs; otherwise the arrays are compared element by element
        // through the pairs' equals.
        if (pairs != null ? !Arrays.equals(pairs, entry.pairs) : entry.pairs != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same content comparisons as equals, so equal blocks get equal hashes.
        int result = iv != null ? Arrays.hashCode(iv) : 0;
        return 31 * result + (pairs != null ? Arrays.hashCode(pairs) : 0);
    }

    @Override public String toString() {
        return "Entry{" +
                "iv=" + HexUtil.toHex(iv) +
                ", pairs=" + Arrays.toString(pairs) +
                '}';
    }

    // Picks the smallest field types that can hold the key and the value.
    public IvPairBlock.Pair2 newPair(int key, long value) {
        // Example: newPair(200, 40000) skips the byte branch because 200 > 127, enters the short
        // branch because 200 ≤ 32767, and returns ShortPairInt because 40000 is above 32767 but
        // not above Integer.MAX_VALUE.
        if (key <= Byte.MAX_VALUE) {
            if (value <= Byte.MAX_VALUE) return new BytePairByte(key, value);
            if (value <= Short.MAX_VALUE) return new BytePairShort(key, value);
            if (value <= Integer.MAX_VALUE) return new BytePairInt(key, value);
            return new BytePairLong(key, value);
        } else if (key <= Short.MAX_VALUE) {
            if (value <= Byte.MAX_VALUE) return new ShortPairByte(key, value);
            if (value <= Short.MAX_VALUE) return new ShortPair(key, value);
            if (value <= Integer.MAX_VALUE) return new ShortPairInt(key, value);
            return new ShortPairLong(key, value);
        } else {
            if (value <= Byte.MAX_VALUE) return new IntPairByte(key, value);
            if (value <= Short.MAX_VALUE) return new IntPairShort(key, value);
            if (value <= Integer.MAX_VALUE) return new IntPair(key, value);
            return new IntPairLong(key, value);
        }
    }

    /**
     * In every shown implementation, clear() returns the key and getValue() returns the value.
     */
    public interface Pair2 {
        long getValue();
        int clear();
    }

    public abstract class AbstractPair implements IvPairBlock.Pair2 {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IvPairBlock.Pair2 pair = (IvPairBlock.Pair2) o;
            // Pairs also need the same runtime class, so a ShortPair and an IntPair holding the
            // same numbers are not equal.
            return clear() == pair.clear() && getValue() == pair.getValue();
        }

        @Override
        public int hashCode() {
            long value = getValue();
            // Folds the 64-bit value into 32 bits by XOR-ing its halves, and combines the key with
            // multiplier 31.
            return 31 * clear() + (int) (value ^ (value >>> 32));
        }

        @Override public String toString() {
            return "P(" + clear() + "|" + getValue() + ")";
        }
    }

    public class BytePairByte extends AbstractPair {
        public byte key;
        public byte value;

        /**
         * newPair chooses this class only when both key and value are within the byte maximum of
         * 127.
         */
        public BytePairByte(int key, long value) {
            this.key = (byte) key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class BytePairShort extends AbstractPair {
        public byte key;
        public short value;

        /**
         * Chosen when the key is within 127 and the value is 128 to 32767.
         */
        public BytePairShort(int key, long value) {
            this.key = (byte) key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class BytePairInt extends AbstractPair {
        public byte key;
        public int value;

        /**
         * Chosen when the key is within 127 and the value is above 32767 up to Integer.MAX_VALUE.
         */
        public BytePairInt(int key, long value) {
            this.key = (byte) key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class BytePairLong extends AbstractPair {
        public byte key;
        public long value;

        /**
         * Chosen when the key is within 127 and the value is above Integer.MAX_VALUE; the value is
         * stored uncut.
         */
        public BytePairLong(int key, long value) {
            this.key = (byte) key;
            this.value = value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class ShortPair extends AbstractPair {
        public short key;
        public short value;

        /**
         * Chosen when the key is 128 to 32767 and the value is 128 to 32767.
         */
        public ShortPair(int key, long value) {
            this.key = (short) key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class ShortPairByte extends AbstractPair {
        public short key;
        public byte value;

        /**
         * Chosen when the key is 128 to 32767 and the value is within 127.
         */
        public ShortPairByte(int key, long value) {
            this.key = (short) key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class ShortPairInt extends AbstractPair {
        public short key;
        public int value;

        /**
         * Chosen when the key is 128 to 32767 and the value is above 32767 up to
         * Integer.MAX_VALUE.
         */
        public ShortPairInt(int key, long value) {
            this.key = (short) key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class ShortPairLong extends AbstractPair {
        public short key;
        public long value;

        /**
         * Chosen when the key is 128 to 32767 and the value is above Integer.MAX_VALUE.
         */
        public ShortPairLong(int key, long value) {
            this.key = (short) key;
            this.value = value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class IntPair extends AbstractPair {
        public int key;
        public int value;

        /**
         * Chosen when the key is above 32767 and the value is above 32767 up to Integer.MAX_VALUE.
         */
        public IntPair(int key, long value) {
            this.key = key;
            this.value = (int) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class IntPairByte extends AbstractPair {
        public int key;
        public byte value;
        /**
         * Chosen when the key is above 32767 and the value is within 127.
         */
        public IntPairByte(int key, long value) {
            this.key = key;
            this.value = (byte) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class IntPairShort extends AbstractPair {
        public int key;
        public short value;

        /**
         * Chosen when the key is above 32767 and the value is 128 to 32767.
         */
        public IntPairShort(int key, long value) {
            this.key = key;
            this.value = (short) value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }

    public class IntPairLong extends AbstractPair {
        public int key;
        public long value;

        /**
         * Chosen when the key is above 32767 and the value is above Integer.MAX_VALUE; both are
         * stored uncut.
         */
        public IntPairLong(int key, long value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public long getValue() {return value;}

        @Override
        public int clear() {return key;}
    }
}
