/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, optionally
 * grouping the output into dash-separated blocks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    // 字符数组，用来存放十六进制的字符
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'};

    // 二进制字节数组转换成十六进制字符串的实现方法
    public static String toHex(byte[] b) {
        return toHex(b, 0);
    }

    /**
     * A blockSize of zero or less gives plain output; otherwise a '-' goes before every
     * blockSize-th byte except the first. Example: bytes 1A 2B 3C with blockSize 2 need 6 +
     * (3-1)/2 = 7 chars and give "1A2B-3C".
     */
    public static String toHex(byte[] b, int blockSize) {
        // 使用两个字符的字符数组来存放一个字节，直接将数组转换为字符串
        char[] hexStr;
        int pos = 0;
        {
            int len = b.length;
            if (blockSize > 0) {
                // a separator goes only between blocks, never before the first one
                hexStr = new char[(len << 1) + (len > 0 ? (len - 1) / blockSize : 0)];
                for (int i = 0; i < len; i++) {
                    if (i % blockSize == 0 && pos > 0) {
                        hexStr[pos++] = '-';
                    }
                    hexStr[pos++] = HEX_DIGITS[(b[i] & 0xF0) >>> 4];
                    hexStr[pos++] = HEX_DIGITS[b[i] & 0x0F];
                }
            } else {
                hexStr = new char[(len << 1)];
                for (int i = 0; i < len; i++) {
                    hexStr[pos++] = HEX_DIGITS[(b[i] & 0xF0) >>> 4];
                    hexStr[pos++] = HEX_DIGITS[b[i] & 0x0F];
                }
            }
        }
        return new String(hexStr);

    }

    /**
     * Reads two characters at a time as one base-16 byte, accepting either letter case; an empty
     * string gives an empty array, an odd length makes substring throw
     * StringIndexOutOfBoundsException, and a non-hex pair makes parseInt throw
     * NumberFormatException.
     */
    public static byte[] fromHex(String content) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int head = 0;
        while (head < content.length()) {
            String s = content.substring(head, head + 2);
            baos.write(Integer.parseInt(s, 16));
            head += 2;
        }

        return baos.toByteArray();
    }

}
