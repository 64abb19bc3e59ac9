package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** View helpers. */
public class ViewUtils {

    /** Inflates a layout without a parent. */
    public static View inflate(Context context, int resource) {
        return LayoutInflater.from(context).inflate(resource, null);
    }
}
