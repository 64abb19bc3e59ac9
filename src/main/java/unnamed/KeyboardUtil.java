package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an input field.
 */
public class KeyboardUtil {

    /** Height (px) the face panel takes when no keyboard height has been measured yet. */
    public static int defaultKeyboardHeight = 787;

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }

    /** Shows the keyboard for the field when show is true, else hides it. */
    public static void toggleSoftInput(Context context, EditText editText, boolean show) {
        if (context == null || editText == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hideKeyboard(context, editText);
        }
    }
}
