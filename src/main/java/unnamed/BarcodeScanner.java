package unnamed;

import android.view.KeyEvent;

/**
 * Collects the key presses of a hardware barcode scanner (one that types the code as keys and
 * ends it with Enter) and hands the finished code to a listener.
 */
public class BarcodeScanner {

    public interface OnScanListener {
        void onScanResult(String data);
    }

    public final OnScanListener listener;
    public final StringBuilder buffer = new StringBuilder();

    public BarcodeScanner(OnScanListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one key event; Enter ends the code and passes it on when it isn't empty.
     */
    public void handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String data = buffer.toString();
            buffer.setLength(0);
            if (data.length() > 0 && listener != null) {
                listener.onScanResult(data);
            }
            return;
        }
        int ch = event.getUnicodeChar();
        if (ch != 0) {
            buffer.append((char) ch);
        }
    }
}
