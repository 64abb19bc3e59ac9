package unnamed;

/**
 * In-memory bytes a protocol channel reads from: data is appended, then read in order.
 */
public class ByteCollector {

    private byte[] data = new byte[0];
    private int pos;
    private int end;

    public void append(byte[] bytes) {
        int remaining = end - pos;
        byte[] next = new byte[remaining + bytes.length];
        System.arraycopy(data, pos, next, 0, remaining);
        System.arraycopy(bytes, 0, next, remaining, bytes.length);
        data = next;
        pos = 0;
        end = next.length;
    }

    public int read(byte[] buf, int off, int len) {
        int n = Math.min(len, end - pos);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(data, pos, buf, off, n);
        pos += n;
        return n;
    }

    public int available() {
        return end - pos;
    }
}
