package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A QR code drawn by the app's encoder from a text is read back to that text by the app's QR
 * reader (QRCodeReader and QrDecoder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeRoundTripTest {

    @Test
    public void encodedTextDecodesBackToTheSameText() {
        String text = "https://example.org/card?id=42,张三";
        Bitmap bitmap = new QrCodeEncoder().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        assertNotNull(bitmap);

        Result result = QrImageDecoder.decode(bitmap);

        assertNotNull(result);
        assertEquals(text, result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
    }
}
