package unnamed;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.StringUtils;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Turns the corrected data codewords of a QR code into text, segment by segment (numeric,
 * alphanumeric, byte, Kanji, Hanzi, ECI, FNC1 and structured append), ISO 18004:2006 6.4.3-6.4.7.
 */
public final class QRCodeDecodedBitStreamParser {

    public static final char[] ALPHANUMERIC_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();
    public static final int GB2312_SUBSET = 1;

    private QRCodeDecodedBitStreamParser() {
    }

    public static DecoderResult2 decode(byte[] bytes, Version version, ErrorCorrectionLevel ecLevel,
                                       Map<DecodeHintType, ?> hints) throws BarcodeFormatException {
        BitSource bits = new BitSource(bytes);
        StringBuilder result = new StringBuilder(50);
        List<byte[]> byteSegments = new ArrayList<>(1);
        int symbolSequence = -1;
        int parityData = -1;
        try {
            CharacterSetECI currentCharacterSetECI = null;
            boolean fc1InEffect = false;
            Mode mode;
            do {
                // Fewer than 4 bits left: the terminator was left out
                mode = bits.available() < 4 ? Mode.TERMINATOR : Mode.forBits(bits.readBits(4));
                switch (mode) {
                    case TERMINATOR:
                        break;
                    case FNC1_FIRST_POSITION:
                    case FNC1_SECOND_POSITION:
                        fc1InEffect = true;
                        break;
                    case STRUCTURED_APPEND:
                        if (bits.available() < 16) {
                            throw BarcodeFormatException.getInstance();
                        }
                        symbolSequence = bits.readBits(8);
                        parityData = bits.readBits(8);
                        break;
                    case ECI:
                        try {
                            currentCharacterSetECI = CharacterSetECI.getCharacterSetECIByValue(parseECIValue(bits));
                        } catch (FormatException e) {
                            throw BarcodeFormatException.getInstance();
                        }
                        if (currentCharacterSetECI == null) {
                            throw BarcodeFormatException.getInstance();
                        }
                        break;
                    case HANZI:
                        // Hanzi carries a subset indicator before the count
                        int subset = bits.readBits(4);
                        int countHanzi = bits.readBits(mode.getCharacterCountBits(version));
                        if (subset == GB2312_SUBSET) {
                            decodeDoubleByteSegment(bits, result, countHanzi, true);
                        }
                        break;
                    default:
                        int count = bits.readBits(mode.getCharacterCountBits(version));
                        switch (mode) {
                            case NUMERIC:
                                decodeNumericSegment(bits, result, count);
                                break;
                            case ALPHANUMERIC:
                                decodeAlphanumericSegment(bits, result, count, fc1InEffect);
                                break;
                            case BYTE:
                                decodeByteSegment(bits, result, count, currentCharacterSetECI, byteSegments, hints);
                                break;
                            case KANJI:
                                decodeDoubleByteSegment(bits, result, count, false);
                                break;
                            default:
                                throw BarcodeFormatException.getInstance();
                        }
                        break;
                }
            } while (mode != Mode.TERMINATOR);
        } catch (IllegalArgumentException iae) {
            // readBits past the end, or an unknown mode
            throw BarcodeFormatException.getInstance();
        }
        return new DecoderResult2(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments,
                ecLevel == null ? null : ecLevel.toString(), symbolSequence, parityData);
    }

    /**
     * 13 bits per character, GB2312 (Hanzi) or Shift_JIS (Kanji).
     */
    private static void decodeDoubleByteSegment(BitSource bits, StringBuilder result, int count, boolean hanzi)
            throws BarcodeFormatException {
        if (count * 13 > bits.available()) {
            throw BarcodeFormatException.getInstance();
        }
        byte[] buffer = new byte[2 * count];
        int offset = 0;
        while (count > 0) {
            int twoBytes = bits.readBits(13);
            int assembledTwoBytes;
            if (hanzi) {
                assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
                assembledTwoBytes += assembledTwoBytes < 0x00A00 ? 0x0A1A1 : 0x0A6A1;
            } else {
                assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
                assembledTwoBytes += assembledTwoBytes < 0x01F00 ? 0x08140 : 0x0C140;
            }
            buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
            buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
            offset += 2;
            count--;
        }
        try {
            result.append(new String(buffer, hanzi ? StringUtils.GB2312 : StringUtils.SHIFT_JIS));
        } catch (UnsupportedEncodingException ignored) {
            throw BarcodeFormatException.getInstance();
        }
    }

    private static void decodeByteSegment(BitSource bits, StringBuilder result, int count,
                                          CharacterSetECI currentCharacterSetECI, Collection<byte[]> byteSegments,
                                          Map<DecodeHintType, ?> hints) throws BarcodeFormatException {
        if (8 * count > bits.available()) {
            throw BarcodeFormatException.getInstance();
        }
        byte[] readBytes = new byte[count];
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bits.readBits(8);
        }
        // Without an ECI the charset is guessed from the bytes (or the CHARACTER_SET hint)
        String encoding = currentCharacterSetECI == null
                ? StringUtils.guessEncoding(readBytes, hints) : currentCharacterSetECI.name();
        try {
            result.append(new String(readBytes, encoding));
        } catch (UnsupportedEncodingException ignored) {
            throw BarcodeFormatException.getInstance();
        }
        byteSegments.add(readBytes);
    }

    private static char toAlphaNumericChar(int value) throws BarcodeFormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw BarcodeFormatException.getInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }

    private static void decodeAlphanumericSegment(BitSource bits, StringBuilder result, int count,
                                                  boolean fc1InEffect) throws BarcodeFormatException {
        int start = result.length();
        while (count > 1) {
            if (bits.available() < 11) {
                throw BarcodeFormatException.getInstance();
            }
            int nextTwoCharsBits = bits.readBits(11);
            result.append(toAlphaNumericChar(nextTwoCharsBits / 45));
            result.append(toAlphaNumericChar(nextTwoCharsBits % 45));
            count -= 2;
        }
        if (count == 1) {
            if (bits.available() < 6) {
                throw BarcodeFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(bits.readBits(6)));
        }
        if (fc1InEffect) {
            // Under FNC1, "%%" stands for '%' and a lone '%' for the GS separator
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    private static void decodeNumericSegment(BitSource bits, StringBuilder result, int count)
            throws BarcodeFormatException {
        while (count >= 3) {
            if (bits.available() < 10) {
                throw BarcodeFormatException.getInstance();
            }
            int threeDigitsBits = bits.readBits(10);
            if (threeDigitsBits >= 1000) {
                throw BarcodeFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(threeDigitsBits / 100));
            result.append(toAlphaNumericChar((threeDigitsBits / 10) % 10));
            result.append(toAlphaNumericChar(threeDigitsBits % 10));
            count -= 3;
        }
        if (count == 2) {
            if (bits.available() < 7) {
                throw BarcodeFormatException.getInstance();
            }
            int twoDigitsBits = bits.readBits(7);
            if (twoDigitsBits >= 100) {
                throw BarcodeFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(twoDigitsBits / 10));
            result.append(toAlphaNumericChar(twoDigitsBits % 10));
        } else if (count == 1) {
            if (bits.available() < 4) {
                throw BarcodeFormatException.getInstance();
            }
            int digitBits = bits.readBits(4);
            if (digitBits >= 10) {
                throw BarcodeFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(digitBits));
        }
    }

    private static int parseECIValue(BitSource bits) throws BarcodeFormatException {
        int firstByte = bits.readBits(8);
        if ((firstByte & 0x80) == 0) {
            return firstByte & 0x7F;
        }
        if ((firstByte & 0xC0) == 0x80) {
            int secondByte = bits.readBits(8);
            return ((firstByte & 0x3F) << 8) | secondByte;
        }
        if ((firstByte & 0xE0) == 0xC0) {
            int secondThirdBytes = bits.readBits(16);
            return ((firstByte & 0x1F) << 16) | secondThirdBytes;
        }
        throw BarcodeFormatException.getInstance();
    }
}
