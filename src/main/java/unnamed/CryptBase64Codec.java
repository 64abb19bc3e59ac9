/*
 * Converts bytes to and from a 64-character text form in which alphabet index 0 is '.' and index 1
 * is '/'. encode packs each 3 bytes into a 24-bit number and writes it as four 6-bit digits,
 * lowest digit first; 2 or 1 leftover bytes give 3 or 2 digits. decode reverses this with
 * readBits, splitting each 4-character group back into 3 bytes and taking the first byte from the
 * highest bits.
 */
package unnamed;

/**
 * Base64 variant using the "./0-9A-Za-z" alphabet, least significant bits first.
 */

public class CryptBase64Codec {
	public static final String ALPHABET = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	public static final char[] ALPHABET_CHARS = ALPHABET.toCharArray();

	/**
	 * 编码
	 */
	public static String encode(byte[] raw_bytes) {
		int raw_len = raw_bytes.length;
		StringBuffer b64Buf = new StringBuffer((raw_len + 2) / 3 * 4);
		int bytesUsed = 0;
		int bytes = 0;
		while (raw_len >= 3) {
			bytes = ((raw_bytes[bytesUsed] & 0xff) << 16)
					| ((raw_bytes[bytesUsed + 1] & 0xff) << 8)
					| (raw_bytes[bytesUsed + 2] & 0xff);
			bytesUsed += 3;
			raw_len -= 3;
			b64Buf.append(encodeChunk(bytes, 4));
		}
		if (raw_len == 2) {
			bytes = ((raw_bytes[bytesUsed] & 0xff) << 8)
					| (raw_bytes[bytesUsed + 1] & 0xff);
			bytesUsed += 2;
			raw_len -= 2;
			b64Buf.append(encodeChunk(bytes, 3));
		}
		if (raw_len == 1) {
			bytes = raw_bytes[bytesUsed] & 0xff;
			// One byte 0x01 gives digit 1 and then digit 0, so the output is "/.".
			b64Buf.append(encodeChunk(bytes, 2));
			}
		return b64Buf.toString();
	}

	/**
	 * 解码
	 */
    public static byte[] decode(String encoded) {
        byte[] asciiChars = encoded.getBytes();
        int total = asciiChars.length;
        // Sized for whole groups: 3 leftover characters need 2 bytes and 2 leftover characters
        // need 1, which fits; a single leftover character writes nothing.
        byte[] decoded = new byte[total * 3 / 4];
        int readIndex = 0;
        int writeIndex = 0;
        while (total >= 4) {
            long chunk = readBits(asciiChars, readIndex, 4);
            readIndex += 4;
            total -= 4;
            for (int i = 2; i >= 0; i--) {
                decoded[writeIndex + i] = (byte) (chunk & 0xFF);
                chunk >>= 8;
            }
            writeIndex += 3;
        }
        if (total == 3) {
            long chunk = readBits(asciiChars, readIndex, 3);
            for (int i = 1; i >= 0; i--) {
                decoded[writeIndex + i] = (byte) (chunk & 0xFF);
                chunk >>= 8;
            }
        }
        if (total == 2) {
            long l = readBits(asciiChars, readIndex, 2);
            decoded[writeIndex] = (byte) (l & 0xFF);
        }
        return decoded;
    }

	public static final String encodeChunk(long chunk, int length) {
		StringBuffer bcb = new StringBuffer(length);
		while (length > 0) {
			long ind = chunk & 63l;
			chunk = chunk >> 6;
			bcb.append(ALPHABET_CHARS[(int) ind]);
			--length;
		}
		return bcb.toString();
	}

	public static final long readBits(byte[] bcb, int start, int count) {
		long bits = 0;
		int shift = 0;
		while (count > 0) {
			int ch = bcb[start++];
			long bit = 0;
			// The character '.' and any character outside the alphabet leave bit at 0, which is
			// the value of '.'.
			if (ch == '/')
				bit = 1;
			if (ch >= '0' && ch <= '9')
				bit = (ch + 2 - '0');
			if (ch >= 'A' && ch <= 'Z')
				bit = (ch + 12 - 'A');
			if (ch >= 'a' && ch <= 'z')
				bit = (ch + 38 - 'a');
			// Each character fills the next 6 bits up, matching encodeChunk, which writes the
			// lowest 6 bits first.
			bits += (bit << shift);
			shift += 6;
			--count;
		}
		return bits;
	}
}
