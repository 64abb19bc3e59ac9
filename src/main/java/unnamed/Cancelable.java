/*
 * Single cancel action that may fail with any exception.
 */
package unnamed;

public interface Cancelable {
    void cancel() throws Exception;
}
