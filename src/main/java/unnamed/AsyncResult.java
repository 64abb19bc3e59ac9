/*
 * Stores a result or an error; an error also clears the value and calls countDown.
 */
package unnamed;

public final class AsyncResult<T> extends BlockingResultBase<T>
{
    @Override
    public void setResult(T value)
    {
        this.value = value;
    }

    @Override
    public void onError(Throwable error)
    {
        value = null;
        this.error = error;
        countDown();
    }
}
