package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

import java.util.List;
import java.util.Map;

/**
 * Holds no per-image state; the decoder field is created once and reused for every call.
 */
public final class DataMatrixReader implements BarcodeReader {

    /**
     * One shared empty array returned for pure-barcode results, which have no detected corner
     * points.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final DataMatrixDecoder decoder = new DataMatrixDecoder();

    /**
     * Locates and decodes a Data Matrix code in an image.
     *
     * @return the decoded result
     */
    
    @Override
    public Result decode(ProcessStage image) throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
        // A null hints map always takes the detector path, never the pure-bits path.
        return decode(image, null);
    }

    @Override
    public Result decode(ProcessStage image, Map<DecodeHintType,?> hints)
            throws BarcodeNotFoundException, ChecksumException2, BarcodeFormatException {
        DecoderResult2 decoderResult;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key matters; its mapped value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new DataMatrixDetector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        // Byte segments and EC level are added to the metadata only when the decoder produced
        // them.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getEcLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. This is a specialized method that works exceptionally fast in this special
     * case.
     */
    public static BitMatrix extractPureBits(BitMatrix image)
            throws BarcodeNotFoundException {

        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw BarcodeNotFoundException.getInstance();
        }

        // Data Matrix's top edge alternates dark and light modules, so the first dark run along
        // the top row is one module wide.
        int moduleSize = measureBlackRun(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // Integer division drops partial modules. For example, dark pixels from x=10 to x=109 with
        // moduleSize 5 give (109-10+1)/5 = 20 columns.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw BarcodeNotFoundException.getInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        int nudge = moduleSize / 2;
        // With moduleSize 5 the nudge is 2, so sampling happens at x=12, 17, 22, and so on. Only
        // top and left are moved, because right and bottom are used only for the size.
        top += nudge;
        left += nudge;

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + x * moduleSize, iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Walks right from the top-left dark pixel along its row and returns the run length in pixels.
     */
    public static int measureBlackRun(int[] leftTopBlack, BitMatrix image) throws BarcodeNotFoundException {
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        // If the run reaches the image edge its end can't be found, so the module size is unknown
        // and the method throws.
        if (x == width) {
            throw BarcodeNotFoundException.getInstance();
        }

        int moduleSize = x - leftTopBlack[0];
        if (moduleSize == 0) {
            throw BarcodeNotFoundException.getInstance();
        }
        return moduleSize;
    }

}
