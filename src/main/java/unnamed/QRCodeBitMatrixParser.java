package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Reads the version, the format information and the codewords out of a sampled QR code matrix
 * (ISO 18004:2006, sections 6.9 and 7.7).
 */
public final class QRCodeBitMatrixParser {

    /** Raw version bits for versions 7 to 40 (Annex D). */
    public static final int[] VERSION_DECODE_INFO = {
            0x07C94, 0x085BC, 0x09A99, 0x0A4D3, 0x0BBF6,
            0x0C762, 0x0D847, 0x0E60D, 0x0F928, 0x10B78,
            0x1145D, 0x12A17, 0x13532, 0x149A6, 0x15683,
            0x168C9, 0x177EC, 0x18EC4, 0x191E1, 0x1AFAB,
            0x1B08E, 0x1CC1A, 0x1D33F, 0x1ED75, 0x1F250,
            0x209D5, 0x216F0, 0x228BA, 0x2379F, 0x24B0B,
            0x2542E, 0x26A64, 0x27541, 0x28C69
    };

    public final BitMatrix bitMatrix;
    public Version parsedVersion;
    public FormatInformation parsedFormatInfo;
    public boolean mirror;

    public QRCodeBitMatrixParser(BitMatrix bitMatrix) throws BarcodeFormatException {
        int dimension = bitMatrix.getHeight();
        if (dimension < 21 || (dimension & 0x03) != 1) {
            throw BarcodeFormatException.getInstance();
        }
        this.bitMatrix = bitMatrix;
    }

    public FormatInformation readFormatInformation() throws BarcodeFormatException {
        if (parsedFormatInfo != null) {
            return parsedFormatInfo;
        }
        // Top-left format bits, skipping the timing pattern
        int formatInfoBits1 = 0;
        for (int i = 0; i < 6; i++) {
            formatInfoBits1 = copyBit(i, 8, formatInfoBits1);
        }
        formatInfoBits1 = copyBit(7, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 8, formatInfoBits1);
        formatInfoBits1 = copyBit(8, 7, formatInfoBits1);
        for (int j = 5; j >= 0; j--) {
            formatInfoBits1 = copyBit(8, j, formatInfoBits1);
        }
        // The copy split between top-right and bottom-left
        int dimension = bitMatrix.getHeight();
        int formatInfoBits2 = 0;
        int jMin = dimension - 7;
        for (int j = dimension - 1; j >= jMin; j--) {
            formatInfoBits2 = copyBit(8, j, formatInfoBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatInfoBits2 = copyBit(i, 8, formatInfoBits2);
        }
        parsedFormatInfo = FormatInformation.decode(formatInfoBits1, formatInfoBits2);
        if (parsedFormatInfo != null) {
            return parsedFormatInfo;
        }
        throw BarcodeFormatException.getInstance();
    }

    public Version readVersion() throws BarcodeFormatException {
        if (parsedVersion != null) {
            return parsedVersion;
        }
        int dimension = bitMatrix.getHeight();
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return Version.getVersionForNumber(provisionalVersion);
        }
        // Top-right version block: 3 wide by 6 tall
        int versionBits = 0;
        int ijMin = dimension - 11;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        Version theParsedVersion = decodeVersionInformation(versionBits);
        if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
            parsedVersion = theParsedVersion;
            return theParsedVersion;
        }
        // Bottom-left version block: 6 wide by 3 tall
        versionBits = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= ijMin; j--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        theParsedVersion = decodeVersionInformation(versionBits);
        if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
            parsedVersion = theParsedVersion;
            return theParsedVersion;
        }
        throw BarcodeFormatException.getInstance();
    }

    /**
     * Closest version to the read bits; up to 3 differing bits are tolerated.
     */
    public static Version decodeVersionInformation(int versionBits) {
        int bestDifference = Integer.MAX_VALUE;
        int bestVersion = 0;
        for (int i = 0; i < VERSION_DECODE_INFO.length; i++) {
            int targetVersion = VERSION_DECODE_INFO[i];
            if (targetVersion == versionBits) {
                return Version.getVersionForNumber(i + 7);
            }
            int bitsDifference = Integer.bitCount(versionBits ^ targetVersion);
            if (bitsDifference < bestDifference) {
                bestVersion = i + 7;
                bestDifference = bitsDifference;
            }
        }
        if (bestDifference <= 3) {
            return Version.getVersionForNumber(bestVersion);
        }
        return null;
    }

    private int copyBit(int i, int j, int versionBits) {
        boolean bit = mirror ? bitMatrix.get(j, i) : bitMatrix.get(i, j);
        return bit ? (versionBits << 1) | 0x1 : versionBits << 1;
    }

    /**
     * Unmasks the matrix and reads the codewords in the zig-zag order, skipping function patterns.
     */
    public byte[] readCodewords() throws BarcodeFormatException {
        FormatInformation formatInfo = readFormatInformation();
        Version version = readVersion();
        int dimension = bitMatrix.getHeight();
        unmask(formatInfo.getDataMask(), bitMatrix, dimension);
        BitMatrix functionPattern = buildFunctionPattern(version);

        boolean readingUp = true;
        byte[] result = new byte[version.getTotalCodewords()];
        int resultOffset = 0;
        int currentByte = 0;
        int bitsRead = 0;
        // Columns in pairs, right to left
        for (int j = dimension - 1; j > 0; j -= 2) {
            if (j == 6) {
                // The vertical timing pattern column holds no data
                j--;
            }
            for (int count = 0; count < dimension; count++) {
                int i = readingUp ? dimension - 1 - count : count;
                for (int col = 0; col < 2; col++) {
                    if (!functionPattern.get(j - col, i)) {
                        bitsRead++;
                        currentByte <<= 1;
                        if (bitMatrix.get(j - col, i)) {
                            currentByte |= 1;
                        }
                        if (bitsRead == 8) {
                            result[resultOffset++] = (byte) currentByte;
                            bitsRead = 0;
                            currentByte = 0;
                        }
                    }
                }
            }
            readingUp ^= true;
        }
        if (resultOffset != version.getTotalCodewords()) {
            throw BarcodeFormatException.getInstance();
        }
        return result;
    }

    /**
     * Puts the data mask back, undoing the unmasking of readCodewords.
     */
    public void remask() {
        if (parsedFormatInfo == null) {
            return;
        }
        unmask(parsedFormatInfo.getDataMask(), bitMatrix, bitMatrix.getHeight());
    }

    /**
     * Reads the format and version the other way round (transposed) from now on.
     */
    public void setMirror(boolean mirror) {
        parsedVersion = null;
        parsedFormatInfo = null;
        this.mirror = mirror;
    }

    /**
     * Transposes the matrix in place.
     */
    public void mirror() {
        for (int x = 0; x < bitMatrix.getWidth(); x++) {
            for (int y = x + 1; y < bitMatrix.getHeight(); y++) {
                if (bitMatrix.get(x, y) != bitMatrix.get(y, x)) {
                    bitMatrix.flip(y, x);
                    bitMatrix.flip(x, y);
                }
            }
        }
    }

    /**
     * Flips every module that the given data mask (0-7) covers.
     */
    public static void unmask(int dataMask, BitMatrix bits, int dimension) {
        for (int i = 0; i < dimension; i++) {
            for (int j = 0; j < dimension; j++) {
                if (isMasked(dataMask, i, j)) {
                    bits.flip(j, i);
                }
            }
        }
    }

    public static boolean isMasked(int dataMask, int i, int j) {
        switch (dataMask) {
            case 0:
                return ((i + j) & 0x01) == 0;
            case 1:
                return (i & 0x01) == 0;
            case 2:
                return j % 3 == 0;
            case 3:
                return (i + j) % 3 == 0;
            case 4:
                return (((i / 2) + (j / 3)) & 0x01) == 0;
            case 5:
                return (i * j) % 6 == 0;
            case 6:
                return ((i * j) % 6) < 3;
            default:
                return ((i + j + ((i * j) % 3)) & 0x01) == 0;
        }
    }

    /**
     * Marks finder, alignment, timing, format and version areas (Annex E).
     */
    public static BitMatrix buildFunctionPattern(Version version) {
        int dimension = version.getDimensionForVersion();
        BitMatrix bitMatrix = new BitMatrix(dimension);
        bitMatrix.setRegion(0, 0, 9, 9);
        bitMatrix.setRegion(dimension - 8, 0, 8, 9);
        bitMatrix.setRegion(0, dimension - 8, 9, 8);
        int[] centers = version.getAlignmentPatternCenters();
        int max = centers.length;
        for (int x = 0; x < max; x++) {
            int i = centers[x] - 2;
            for (int y = 0; y < max; y++) {
                if ((x == 0 && (y == 0 || y == max - 1)) || (x == max - 1 && y == 0)) {
                    // No alignment patterns near the three finder patterns
                    continue;
                }
                bitMatrix.setRegion(centers[y] - 2, i, 5, 5);
            }
        }
        bitMatrix.setRegion(6, 9, 1, dimension - 17);
        bitMatrix.setRegion(9, 6, dimension - 17, 1);
        if (version.getVersionNumber() > 6) {
            bitMatrix.setRegion(dimension - 11, 0, 3, 6);
            bitMatrix.setRegion(0, dimension - 11, 6, 3);
        }
        return bitMatrix;
    }

    /**
     * Error correction level and data mask read from the 15 format bits.
     */
    public static final class FormatInformation {

        public static final int FORMAT_INFO_MASK_QR = 0x5412;

        /** Masked 15-bit format words and the 5 data bits they carry. */
        public static final int[][] FORMAT_INFO_DECODE_LOOKUP = {
                {0x5412, 0x00}, {0x5125, 0x01}, {0x5E7C, 0x02}, {0x5B4B, 0x03},
                {0x45F9, 0x04}, {0x40CE, 0x05}, {0x4F97, 0x06}, {0x4AA0, 0x07},
                {0x77C4, 0x08}, {0x72F3, 0x09}, {0x7DAA, 0x0A}, {0x789D, 0x0B},
                {0x662F, 0x0C}, {0x6318, 0x0D}, {0x6C41, 0x0E}, {0x6976, 0x0F},
                {0x1689, 0x10}, {0x13BE, 0x11}, {0x1CE7, 0x12}, {0x19D0, 0x13},
                {0x0762, 0x14}, {0x0255, 0x15}, {0x0D0C, 0x16}, {0x083B, 0x17},
                {0x355F, 0x18}, {0x3068, 0x19}, {0x3F31, 0x1A}, {0x3A06, 0x1B},
                {0x24B4, 0x1C}, {0x2183, 0x1D}, {0x2EDA, 0x1E}, {0x2BED, 0x1F},
        };

        public final ErrorCorrectionLevel errorCorrectionLevel;
        public final int dataMask;

        public FormatInformation(int formatInfo) {
            errorCorrectionLevel = ErrorCorrectionLevel.forBits((formatInfo >> 3) & 0x03);
            dataMask = formatInfo & 0x07;
        }

        public static FormatInformation decode(int maskedFormatInfo1, int maskedFormatInfo2) {
            FormatInformation formatInfo = doDecode(maskedFormatInfo1, maskedFormatInfo2);
            if (formatInfo != null) {
                return formatInfo;
            }
            // Some codes leave the format bits unmasked
            return doDecode(maskedFormatInfo1 ^ FORMAT_INFO_MASK_QR, maskedFormatInfo2 ^ FORMAT_INFO_MASK_QR);
        }

        private static FormatInformation doDecode(int maskedFormatInfo1, int maskedFormatInfo2) {
            int bestDifference = Integer.MAX_VALUE;
            int bestFormatInfo = 0;
            for (int[] decodeInfo : FORMAT_INFO_DECODE_LOOKUP) {
                int targetInfo = decodeInfo[0];
                if (targetInfo == maskedFormatInfo1 || targetInfo == maskedFormatInfo2) {
                    return new FormatInformation(decodeInfo[1]);
                }
                int bitsDifference = Integer.bitCount(maskedFormatInfo1 ^ targetInfo);
                if (bitsDifference < bestDifference) {
                    bestFormatInfo = decodeInfo[1];
                    bestDifference = bitsDifference;
                }
                if (maskedFormatInfo1 != maskedFormatInfo2) {
                    bitsDifference = Integer.bitCount(maskedFormatInfo2 ^ targetInfo);
                    if (bitsDifference < bestDifference) {
                        bestFormatInfo = decodeInfo[1];
                        bestDifference = bitsDifference;
                    }
                }
            }
            // The 32 format words lie at least 7 bits apart, so up to 3 errors still match
            if (bestDifference <= 3) {
                return new FormatInformation(bestFormatInfo);
            }
            return null;
        }

        public ErrorCorrectionLevel getErrorCorrectionLevel() {
            return errorCorrectionLevel;
        }

        public int getDataMask() {
            return dataMask;
        }
    }
}
