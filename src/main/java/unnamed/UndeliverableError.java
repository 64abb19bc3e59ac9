package unnamed;

import io.reactivex.annotations.Beta;

/**
 * An {@link IllegalStateException} subclass that wraps a {@link Throwable}.
 */
@Beta
public final class UndeliverableError extends IllegalStateException {

    /**
     * This value is fixed so serialized forms stay compatible.
     */
    public static final long serialVersionUID = 1644750035281290266L;

    public UndeliverableError(Throwable error) {
        super(error);
    }

}
