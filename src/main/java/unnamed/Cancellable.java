package unnamed;

/**
 * A cancel action handed to an emitter.
 */
public interface Cancellable extends CancelAction {
}
