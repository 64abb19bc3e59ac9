package unnamed;

public interface Subscription2<T> extends Callback<T>, Subscription {
}
