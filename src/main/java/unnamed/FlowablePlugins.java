package unnamed;

/**
 * Hook on the subscribers that Flowables hand upstream.
 */
public final class FlowablePlugins {

    private FlowablePlugins() {
        throw new IllegalStateException("No instances!");
    }

    public static <T> Subscriber2<T> subscribe(Subscriber2<T> subscriber) {
        return ObjectHelper.requireNonNull(subscriber, "The subscriber is null");
    }
}
