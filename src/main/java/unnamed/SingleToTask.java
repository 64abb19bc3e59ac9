package unnamed;

/**
 * Turns a SingleSource into a Flowable that emits its value once requested, or its error.
 */
public final class SingleToTask<T> extends Flowable<T> {

    public final SingleSource<? extends T> source;

    public SingleToTask(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber2<? super T> s) {
        source.subscribe(new SingleToTaskObserver<T>(s));
    }

    /** Takes the value of the Single and hands it on when requested. */
    public static final class SingleToTaskObserver<T> extends SingleValueSubscriber<T> implements SingleObserver<T> {

        public static final long serialVersionUID = 187782011903685568L;

        public Disposable upstream;

        public SingleToTaskObserver(Subscriber2<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            complete(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void cancel() {
            super.cancel();
            upstream.dispose();
        }
    }
}
