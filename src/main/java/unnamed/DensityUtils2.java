package unnamed;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public class DensityUtils2 {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
