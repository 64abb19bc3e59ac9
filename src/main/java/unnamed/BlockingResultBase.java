package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * A result a blocking caller waits for: the value or the error, then the latch opens.
 */
public abstract class BlockingResultBase<T> extends CountDownLatch {
    public T value;
    public Throwable error;

    public BlockingResultBase() {
        super(1);
    }

    public abstract void setResult(T value);

    public abstract void onError(Throwable error);
}
