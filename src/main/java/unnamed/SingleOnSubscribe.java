package unnamed;

/**
 * Drives a SingleEmitter for each subscriber.
 */
public interface SingleOnSubscribe<T> {
    void subscribe(SingleEmitter<T> emitter) throws Exception;
}
