package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts placed by gravity and offsets, optionally with an icon above the text. A duration of 0
 * is Toast.LENGTH_SHORT, 1 Toast.LENGTH_LONG.
 */
public class ToastUtil {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** A toast of text at gravity, moved by (xOffset, yOffset). */
    public static Toast makeText(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static Toast makeToast(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
        return makeText(context, text, gravity, xOffset, yOffset, duration);
    }

    /** A toast of a string resource at gravity, with the icon resource iconRes (0 for none). */
    public static Toast makeText(Context context, int resId, int duration, int gravity, int xOffset, int yOffset, int iconRes) {
        return makeIconToast(context, resId, iconRes, gravity, xOffset, yOffset, duration);
    }

    /** A toast of a string resource with an icon (0 for none) above it. */
    public static Toast makeIconToast(Context context, int resId, int iconRes, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(context, context.getString(resId), duration);
        if (iconRes != 0) {
            android.widget.LinearLayout box = new android.widget.LinearLayout(context);
            box.setOrientation(android.widget.LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xCC000000);
            android.widget.ImageView icon = new android.widget.ImageView(context);
            icon.setImageResource(iconRes);
            box.addView(icon);
            android.widget.TextView text = new android.widget.TextView(context);
            text.setText(resId);
            text.setTextColor(0xFFFFFFFF);
            box.addView(text);
            toast.setView(box);
        }
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }
}
