package unnamed;

public interface QueueSubscription<T> extends Callback<T>, Subscription {
}
