package unnamed;

/**
 * Drives a CompletableEmitter for each subscriber.
 */
public interface CompletableOnSubscribe {
    void subscribe(CompletableEmitter emitter) throws Exception;
}
