/*
 * Base for QueueOperations implementations where both offer overloads always throw
 * UnsupportedOperationException; being final, subclasses cannot re-enable them.
 */
package unnamed;

public abstract class UnsupportedQueue<T> implements QueueOperations<T>
{
    /**
     * @throws UnsupportedOperationException
     *          always
     */
    @Override
    public final boolean offer(T e1, T e2){
        throw new UnsupportedOperationException("Should not be called");
    }


    @Override
    public final boolean offer(T elements) {
        throw new UnsupportedOperationException("Should not be called");
    }


}
