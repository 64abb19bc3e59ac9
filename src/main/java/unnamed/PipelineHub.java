package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads a code of any supported format from a prepared picture.
 */
public class PipelineHub {

    private static final PipelineHub instance = new PipelineHub();

    public final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    public PipelineHub() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
    }

    public static PipelineHub getInstance() {
        return instance;
    }

    /** The code in the picture, or null when none can be read. */
    public synchronized BarcodeResult scan(ProcessStage stage) {
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(stage.getBinaryBitmap(), hints);
            return result == null ? null : new BarcodeResult(result);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
