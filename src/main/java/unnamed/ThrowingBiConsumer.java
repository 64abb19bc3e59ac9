/*
 * Two-argument callback whose body may throw a checked Exception to its caller.
 */
package unnamed;

public interface ThrowingBiConsumer<T1,T2> {
    public void accept(T1 t1,T2 t2) throws Exception;
}
