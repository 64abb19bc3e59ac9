package unnamed;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * One Data Matrix symbol size: its data and error-correction codeword counts, data region size
 * and count, and how its codewords split into interleaved Reed-Solomon blocks (ISO 16022 table 7).
 */
public class BaseBox {

    /** The symbol sizes, smallest first; lookup takes the first that fits. */
    public static final BaseBox[] PROD_SYMBOLS = {
            new BaseBox(false, 3, 5, 8, 8, 1),
            new BaseBox(false, 5, 7, 10, 10, 1),
            new BaseBox(true, 5, 7, 16, 6, 1),
            new BaseBox(false, 8, 10, 12, 12, 1),
            new BaseBox(true, 10, 11, 14, 6, 2),
            new BaseBox(false, 12, 12, 14, 14, 1),
            new BaseBox(true, 16, 14, 24, 10, 1),
            new BaseBox(false, 18, 14, 16, 16, 1),
            new BaseBox(false, 22, 18, 18, 18, 1),
            new BaseBox(true, 22, 18, 16, 10, 2),
            new BaseBox(false, 30, 20, 20, 20, 1),
            new BaseBox(true, 32, 24, 16, 14, 2),
            new BaseBox(false, 36, 24, 22, 22, 1),
            new BaseBox(false, 44, 28, 24, 24, 1),
            new BaseBox(true, 49, 28, 22, 14, 2),
            new BaseBox(false, 62, 36, 14, 14, 4),
            new BaseBox(false, 86, 42, 16, 16, 4),
            new BaseBox(false, 114, 48, 18, 18, 4),
            new BaseBox(false, 144, 56, 20, 20, 4),
            new BaseBox(false, 174, 68, 22, 22, 4),
            new BaseBox(false, 204, 84, 24, 24, 4, 102, 42),
            new BaseBox(false, 280, 112, 14, 14, 16, 140, 56),
            new BaseBox(false, 368, 144, 16, 16, 16, 92, 36),
            new BaseBox(false, 456, 192, 18, 18, 16, 114, 48),
            new BaseBox(false, 576, 224, 20, 20, 16, 144, 56),
            new BaseBox(false, 696, 272, 22, 22, 16, 174, 68),
            new BaseBox(false, 816, 336, 24, 24, 16, 136, 56),
            new BaseBox(false, 1050, 408, 18, 18, 36, 175, 68),
            new BaseBox(false, 1304, 496, 20, 20, 36, 163, 62),
            new BoxDefaults(),
    };

    public final boolean rectangular;
    public final int dataCapacity;
    public final int errorCodewords;
    public final int matrixWidth;
    public final int matrixHeight;
    public final int dataRegions;
    public final int rsBlockData;
    public final int rsBlockError;

    public BaseBox(boolean rectangular, int dataCapacity, int errorCodewords,
                   int matrixWidth, int matrixHeight, int dataRegions) {
        this(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions,
                dataCapacity, errorCodewords);
    }

    public BaseBox(boolean rectangular, int dataCapacity, int errorCodewords,
                   int matrixWidth, int matrixHeight, int dataRegions,
                   int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /**
     * The smallest symbol of the wanted shape and size range that holds dataCodewords; null, or
     * IllegalArgumentException when fail is set, if none does.
     */
    public static BaseBox lookup(int dataCodewords, SymbolShapeHint shape, Dimension minSize,
                                 Dimension maxSize, boolean fail) {
        for (BaseBox symbol : PROD_SYMBOLS) {
            if (shape == SymbolShapeHint.FORCE_SQUARE && symbol.rectangular) {
                continue;
            }
            if (shape == SymbolShapeHint.FORCE_RECTANGLE && !symbol.rectangular) {
                continue;
            }
            if (minSize != null && (symbol.getSymbolWidth() < minSize.getWidth()
                    || symbol.getSymbolHeight() < minSize.getHeight())) {
                continue;
            }
            if (maxSize != null && (symbol.getSymbolWidth() > maxSize.getWidth()
                    || symbol.getSymbolHeight() > maxSize.getHeight())) {
                continue;
            }
            if (dataCodewords <= symbol.dataCapacity) {
                return symbol;
            }
        }
        if (fail) {
            throw new IllegalArgumentException(
                    "Can't find a symbol arrangement that matches the message. Data codewords: " + dataCodewords);
        }
        return null;
    }

    private int getHorizontalDataRegions() {
        switch (dataRegions) {
            case 1:
                return 1;
            case 2:
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException("Cannot handle this number of data regions");
        }
    }

    private int getVerticalDataRegions() {
        switch (dataRegions) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException("Cannot handle this number of data regions");
        }
    }

    /** Width in modules, finder and timing borders of each region included. */
    public final int getSymbolWidth() {
        return getHorizontalDataRegions() * (matrixWidth + 2);
    }

    public final int getSymbolHeight() {
        return getVerticalDataRegions() * (matrixHeight + 2);
    }

    public final int getDataCapacity() {
        return dataCapacity;
    }

    /** Number of interleaved Reed-Solomon blocks. */
    public int getLevel() {
        return dataCapacity / rsBlockData;
    }

    /** Data codewords in the given interleaved block. */
    public int pickValue(int index) {
        return rsBlockData;
    }
}
