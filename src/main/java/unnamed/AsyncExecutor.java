/*
 * Runs posted Runnables one at a time, in posting order, on one background HandlerThread started
 * when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public final class AsyncExecutor {

	public static final HandlerThread thread = new HandlerThread("AsyncHandler");
	public static final Handler handler;

	static {
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void post(Runnable runnable){
		handler.post(runnable);
	}

}
