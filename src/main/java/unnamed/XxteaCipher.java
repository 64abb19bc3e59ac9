/*
 * Pads bytes to whole four-byte words, packs them into ints, runs XXTEA rounds on the words in
 * place with a key of up to four words, and unpacks the result to bytes.
 */
package unnamed;

/**
 * XXTEA 加密算法
 */

public final class XxteaCipher {
    public static int blockSize = 4;

    public static byte[] encryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        int len = data.length;
        // Always adds 1 to 4 bytes holding the count: 5 bytes get three 3s to make 8, and 8 bytes
        // get a whole word of 4s.
        int paddingSize = blockSize - (len % blockSize);
        byte[] bytes = new byte[len + paddingSize];
        System.arraycopy(data, 0, bytes, 0, data.length);
        while (len < bytes.length) {
            bytes[len++] = (byte) paddingSize;
        }
        return toBytes(xxteaWords(toWords(bytes), toWords(key)));
    }

    public static int[] xxteaWords(int[] v, int[] k) {
        // Arrays of one word or fewer are returned unchanged.
        int n = v.length - 1;
        if (n <= 0) {
            return v;
        }
        // A shorter key is extended with zero words; only the first four words are ever read.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int y;
        int sum = 0;
        final int delta = 0x9e3779b9;
        // Rounds fall as data grows: two words get 6 + 26 = 32, four words 6 + 13 = 19.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += delta;
            int e = sum >>> 2 & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                int mx = (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
                z = v[p] += mx;
            }
            y = v[0];
            int mx = (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            z = v[n] += mx;
        }
        return v;
    }

    public static int[] toWords(byte[] data) {
        // Four bytes form one int, least significant first; whole words only, so the length must
        // be a multiple of four.
        int[] words = new int[data.length >>> 2];
        for (int i = 0, size = data.length; i < size; i++) {
            words[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return words;
    }

    public static byte[] toBytes(int[] words) {
        byte[] bytes = new byte[words.length << 2];
        for (int i = 0, size = bytes.length; i < size; i++) {
            bytes[i] = (byte) (0xff & words[i >>> 2] >>> ((i & 3) << 3));
        }
        return bytes;
    }
}
