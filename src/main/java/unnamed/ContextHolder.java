package unnamed;

import android.content.Context;

/**
 * Keeps the Context that background work writes with.
 */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public static Context contextOf(ContextHolder holder) {
        return holder.context;
    }
}
