/*
 * Encodes and decodes WebSocket frames. A frame is a first byte with the fin flag and opcode, then
 * a length byte with a mask flag, an optional 2- or 8-byte big-endian extended length, an optional
 * 4-byte mask, and the payload. One constructor parses a complete byte array; another reads a
 * stream and accepts only binary and close opcodes. The third holds values for toByteArray, which
 * always writes a masked frame through writeFirstByte and writePayload with a key from
 * generateMask.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 *         websocket的数据帧
 */
public class WebSocketFrame {

    /**
     * Two fixed header bytes plus the four mask bytes that toByteArray always writes; extended
     * length bytes are added on top.
     */
    public static final int HEADER_SIZE = 6;
    public byte opcode;
    public boolean fin;
    public byte[] payload;
    public boolean closing = false;  //关闭
    public boolean isClosing() {
        return closing;
    }
    public byte getOpcode() {
        return opcode;
    }
    public boolean isFin() {
        return fin;
    }
    public byte[] getPayload() {
        return payload;
    }
    public WebSocketFrame(byte[] frame) {
        ByteBuffer buff = ByteBuffer.wrap(frame);
        parseFirstByte(buff.get());
        byte second = buff.get();

        boolean isMasked = (second & 0x80) != 0;
        // Low seven bits: 126 means two extended length bytes follow, 127 means eight, and
        // anything lower is the length itself.
        int payloadLength = (byte) (0x7F & second);

        byte lengthByteCount = 0;
        if (payloadLength == (byte) 127) {
            lengthByteCount = 8;
        } else if (payloadLength == (byte) 126) {
            lengthByteCount = 2;
        }

        // 读取扩展长度（大端序）
        long length = payloadLength;
        if (lengthByteCount > 0)
            length = 0;
        while (--lengthByteCount >= 0) {
            // The counter counts down, so the first byte read lands highest: bytes 0x01 0x00 after
            // a 126 give 256.
            length |= ((long) (buff.get() & 0xFF)) << (lengthByteCount * 8);
        }
        byte[] mask = null;
        if (isMasked) {
            mask = new byte[4];
            buff.get(mask, 0, 4);
        }

        // Rejects a length beyond the bytes left in the array, so a truncated frame fails before
        // any copy; an 8-byte length with the top bit set turns negative and fails too.
        if (length < 0 || length > buff.remaining())
            throw new IllegalArgumentException("Invalid Frame: payload length " + length);
        payloadLength = (int) length;

        payload = new byte[payloadLength];
        buff.get(payload, 0, payloadLength);

        // Unmask data:
        if (isMasked) {
            for (int i = 0; i < payload.length; i++) {
                // XOR with the key byte at index i mod 4 removes the masking, the same step
                // toByteArray uses to apply it.
                payload[i] = (byte) (payload[i] ^ mask[i % 4]);
            }
        }
    }
    private void parseFirstByte(byte firstByte) {
        fin = (firstByte & (byte)128) != 0;
        opcode = (byte) (firstByte & 15);
    }
    public WebSocketFrame(InputStream stream) throws IOException {
         // An end-of-stream -1 becomes a byte with every bit set, so opcode is 15 and the final
         // branch throws.
         parseFirstByte((byte)stream.read());
         if (opcode == 2) {
            // 二进制帧
            byte second = (byte) stream.read();

            boolean isMasked = (second & (byte)128) != 0;
            int payloadLength = (byte) (127 & second);

            byte lengthByteCount = 0;
            if (payloadLength == 127)
                lengthByteCount = 8;
            else if (payloadLength == 126)
                lengthByteCount = 2;

            long length = payloadLength;
            if (lengthByteCount > 0)
                length = 0; // 有扩展长度时，按大端序从高位字节开始累加
            while (--lengthByteCount >= 0) {
                int b = stream.read();
                if (b < 0)
                    throw new EOFException();
                length |= ((long) (b & 0xFF)) << (lengthByteCount * 8);
            }
            if (length < 0 || length > Integer.MAX_VALUE)
                throw new IOException("Invalid Frame: payload length " + length);
            payloadLength = (int) length;
            byte[] mask = null;
            if (isMasked) {
                mask = new byte[4];
                int maskOffset = 0;
                // Reads loop until the buffer is full because InputStream.read may return fewer
                // bytes than asked; -1 before that throws EOFException.
                while (maskOffset != mask.length) {
                    int read = stream.read(mask, maskOffset, mask.length - maskOffset);
                    if (read < 0)
                        throw new EOFException();
                    maskOffset += read;
                }
            }
            payload = new byte[payloadLength];
            int offset = 0;
            while (offset != payload.length) {
                int read = stream.read(payload, offset, payload.length - offset);
                if (read < 0)
                    throw new EOFException();
                offset += read;
            }
            // Unmask data:
            if (isMasked) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = (byte) (payload[i] ^ mask[i % 4]);
                }
            }
         }else if (opcode == 8) {
             // 关闭帧
             closing = true;
         }else{
             throw new IOException("Invalid Frame: Opcode: " + opcode);
         }
    }
    public static byte[] generateMask() {
        byte[] mask = new byte[4];
        Random random = new Random();
        mask[0] = (byte) random.nextInt(0xFF);
        mask[1] = (byte) random.nextInt(0xFF);
        mask[2] = (byte) random.nextInt(0xFF);
        mask[3] = (byte) random.nextInt(0xFF);
        return mask;
    }
    public WebSocketFrame(byte opcode, boolean fin, byte[] payload) {
        this.opcode = opcode;
        this.fin = fin;
        this.payload = payload;
    }
    public static void writeFirstByte(ByteBuffer buff, byte opcode,
            boolean fin) {
        byte first = 0;
        if (fin) {
            first = (byte) (first | 128);
        }
        first = (byte) (first | (opcode & 15));
        buff.put(first);
    }
    public static void writeLength(ByteBuffer buff, int payloadLength,
            boolean isMasked) {

        if (payloadLength < 0)
            throw new IllegalArgumentException("Length cannot be negative");

        byte second = 0x0;
        if (isMasked) {
            second = (byte) (second | (byte) 128); // 0b10000000
        }
        // Above 65535 the 8-byte form is used, and its first four bytes are zero since an int has
        // only 32 bits. From 126 to 65535 two bytes follow: 300 writes 126, then 0x01 and 0x2C.
        if (payloadLength > 65535) {
            buff.put((byte) (second | 127));
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) 0);
            buff.put((byte) ((payloadLength >> 24) & 255));
            buff.put((byte) ((payloadLength >> 16) & 255));
            buff.put((byte) ((payloadLength >> 8) & 255));
            buff.put((byte) (payloadLength & 255));
        } else if (payloadLength >= 126) {
            buff.put((byte) (second | 126));
            buff.put((byte) (payloadLength >> 8));
            buff.put((byte) (payloadLength & 255));
        } else {
            buff.put((byte) (payloadLength | second));
        }
    }
    public static void writePayload(ByteBuffer buff, int payloadLength, byte[] mask) {
        if (mask != null) {
            writeLength(buff, payloadLength, true);
            buff.put(mask);
        } else {
            writeLength(buff, payloadLength, false);
        }
    }
    public byte[] toByteArray() {
        // A 200-byte payload needs 6 + 200 + 2 = 208 bytes: first byte, length byte 126 with the
        // mask bit, two length bytes, four mask bytes and the masked data, which fills the array
        // exactly.
        int size = HEADER_SIZE + payload.length;

        // 扩展长度所需的字节
        if (payload.length > 65535) {
            size += 8;
        } else if (payload.length >= 126) {
            size += 2;
        }

        ByteBuffer buff = ByteBuffer.allocate(size);
        // 数据头位
        writeFirstByte(buff, opcode, fin);
        byte[] mask = generateMask();
        // 数据长度位
        writePayload(buff, payload.length, mask);
        // 用掩码处理数据
        for (int i = 0; i < payload.length; i++) {
            buff.put((byte) (payload[i] ^ mask[i % 4]));
        }
        ((Buffer) buff).flip();
        // array() returns the whole backing array regardless of flip; it matches the frame because
        // size was computed exactly.
        return buff.array();
    }
}
