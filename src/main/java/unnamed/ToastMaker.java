package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain toasts from text or a string resource; a duration given in milliseconds becomes the
 * longer toast from 2.5 seconds on.
 */
public class ToastMaker {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeTextRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /** A toast of text at gravity, shown about durationMillis long. */
    public static Toast makeText(Context context, String text, long durationMillis, int gravity) {
        Toast toast = Toast.makeText(context, text, durationMillis >= 2500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        return toast;
    }
}
