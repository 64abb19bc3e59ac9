package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.datamatrix.decoder.Decoder;

/**
 * Decodes the sampled modules of a Data Matrix symbol (codeword placement, Reed-Solomon
 * correction, ASCII/C40/Text/X12/EDIFACT/Base256 segments) with ZXing's Data Matrix decoder.
 */
public final class DataMatrixDecoder {

    public final Decoder decoder = new Decoder();

    public DecoderResult2 decode(BitMatrix bits) throws BarcodeFormatException, ChecksumException2 {
        DecoderResult result;
        try {
            result = decoder.decode(bits);
        } catch (FormatException e) {
            throw new BarcodeFormatException(e);
        } catch (ChecksumException e) {
            throw ChecksumException2.getInstance();
        }
        DecoderResult2 decoderResult = new DecoderResult2(result.getRawBytes(), result.getText(),
                result.getByteSegments(), result.getECLevel());
        decoderResult.setOther(result.getOther());
        return decoderResult;
    }
}
