package unnamed;

import com.google.zxing.Result;

/**
 * A code read from a picture: the reader's result.
 */
public class BarcodeResult {

    public final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }
}
