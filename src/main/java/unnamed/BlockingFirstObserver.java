/*
 * Keeps the first success value, disposes the upstream and releases the latch; an error is stored
 * only if no value came first, but it still releases the latch.
 */
package unnamed;

public final class BlockingFirstObserver<T> extends BlockingSingleObserver<T> {
    @Override
    public void onSuccess(T t) {
        if (this.value == null) {
            this.value = t;
            this.upstream.dispose();
            countDown();
        }
    }

    @Override
    public void onError(Throwable t) {
        if (this.value == null) {
            this.error = t;
        }
        countDown();
    }
}
