package unnamed;

import java.io.Serializable;

/**
 * Stores the signals of a stream as plain objects: a value as itself, an error, a completion,
 * a Disposable or a Subscription each in a wrapper.
 */
public final class NotificationUtil {

    public static final Object COMPLETE = CompleteNotification.INSTANCE;

    private NotificationUtil() {
        throw new IllegalStateException("No instances!");
    }

    enum CompleteNotification {
        INSTANCE;

        @Override
        public String toString() {
            return "NotificationUtil.Complete";
        }
    }

    static final class ErrorNotification implements Serializable {
        static final long serialVersionUID = -8759979445933046293L;
        final Throwable e;

        ErrorNotification(Throwable e) {
            this.e = e;
        }

        @Override
        public String toString() {
            return "NotificationUtil.Error[" + e + "]";
        }
    }

    static final class DisposableNotification implements Serializable {
        static final long serialVersionUID = -7482590109178395495L;
        final Disposable upstream;

        DisposableNotification(Disposable d) {
            this.upstream = d;
        }
    }

    static final class SubscriptionNotification implements Serializable {
        static final long serialVersionUID = -1322257508628817540L;
        final Subscription upstream;

        SubscriptionNotification(Subscription s) {
            this.upstream = s;
        }
    }

    public static <T> Object next(T value) {
        return value;
    }

    public static Object complete() {
        return COMPLETE;
    }

    public static Object error(Throwable e) {
        return new ErrorNotification(e);
    }

    public static Object disposable(Disposable d) {
        return new DisposableNotification(d);
    }

    public static Object subscription(Subscription s) {
        return new SubscriptionNotification(s);
    }

    public static boolean isComplete(Object o) {
        return o == COMPLETE;
    }

    public static boolean isError(Object o) {
        return o instanceof ErrorNotification;
    }

    public static boolean isDisposable(Object o) {
        return o instanceof DisposableNotification;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object o) {
        return (T) o;
    }

    public static Throwable getError(Object o) {
        return ((ErrorNotification) o).e;
    }

    public static Disposable getDisposable(Object o) {
        return ((DisposableNotification) o).upstream;
    }
}
