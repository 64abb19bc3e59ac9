/*
 * Callback with two hooks, onPrepare and onFinish, each handed a Context.
 */
package unnamed;

import android.content.Context;

public interface ContextCallback {

    void onPrepare(Context context);

    void onFinish(Context context);
}
