package unnamed;

import java.util.List;

/**
 * What a 2D decoder read out of a symbol: the raw codewords, the text, the byte segments, the
 * error-correction level and, for structured append, the sequence number and parity.
 */
public final class DecoderResult2 {

    public final byte[] rawBytes;
    public final String text;
    public final List<byte[]> byteSegments;
    public final String ecLevel;
    public final int sequenceNumber;
    public final int parity;
    public Object other;

    public DecoderResult2(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel) {
        this(rawBytes, text, byteSegments, ecLevel, -1, -1);
    }

    public DecoderResult2(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel,
                          int sequenceNumber, int parity) {
        this.rawBytes = rawBytes;
        this.text = text;
        this.byteSegments = byteSegments;
        this.ecLevel = ecLevel;
        this.sequenceNumber = sequenceNumber;
        this.parity = parity;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getText() {
        return text;
    }

    public List<byte[]> getByteSegments() {
        return byteSegments;
    }

    public String getEcLevel() {
        return ecLevel;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    public boolean isStructuredAppend() {
        return sequenceNumber >= 0 && parity >= 0;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getParity() {
        return parity;
    }
}
