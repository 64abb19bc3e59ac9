/*
 * Shared singleton Flowable; each subscriber is only handed EmptySubscription.INSTANCE through
 * onSubscribe.
 */
package unnamed;

public final class EmptyFlowable extends Flowable<Object> {

    public static final Flowable<Object> INSTANCE = new EmptyFlowable();

    @Override
    public void subscribeActual(Subscriber2<? super Object> subscriber) {
        subscriber.onSubscribe(EmptySubscription.INSTANCE);
    }

}
