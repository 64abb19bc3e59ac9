package unnamed;

/**
 * Global hooks: undeliverable errors and the assembly of Flowables.
 */
public final class RxJavaPlugins2 {

    public static volatile ThrowingConsumer<? super Throwable> errorHandler;

    private RxJavaPlugins2() {
        throw new IllegalStateException("No instances!");
    }

    /** Hands an error that can't be delivered to the handler, or to the thread's uncaught handler. */
    public static void onError(Throwable error) {
        ThrowingConsumer<? super Throwable> f = errorHandler;
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        if (f != null) {
            try {
                f.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                uncaught(e);
            }
        }
        error.printStackTrace();
        uncaught(error);
    }

    public static void report(Throwable error) {
        onError(error);
    }

    public static void reportError(Throwable error) {
        onError(error);
    }

    public static <T> Flowable<T> assemble(Flowable<T> source) {
        return source;
    }

    static void uncaught(Throwable error) {
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(currentThread, error);
        }
    }
}
