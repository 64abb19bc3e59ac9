package unnamed;

/**
 * Base of the backpressured sources: subscribe hands the subscriber to subscribeActual.
 */
public abstract class Flowable<T> implements Publisher2<T> {

    static final int BUFFER_SIZE = Math.max(1, Integer.getInteger("rx2.buffer-size", 128));

    public static int bufferSize() {
        return BUFFER_SIZE;
    }

    @Override
    public final void subscribe(Subscriber2<? super T> s) {
        ObjectHelper.requireNonNull(s, "s is null");
        try {
            subscribeActual(s);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            ErrorHandler.throwIfFatal(e);
            RxJavaPlugins2.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }

    protected abstract void subscribeActual(Subscriber2<? super T> s);
}
