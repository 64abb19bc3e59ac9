/*
 * Holds a CancelAction that dispose clears and cancels once; isActive is true only after the
 * reference has become null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicSubscription extends AtomicReference<CancelAction> implements Disposable {

	public static final long serialVersionUID = 5718521705281392066L;

	public AtomicSubscription(CancelAction s) {
		super(s);
	}

	@Override
	public boolean isActive() {
		return get() == null;
	}

	@Override
	public void dispose() {
		if (get() != null) {
			// getAndSet lets just one concurrent caller take the action, so cancel runs at most
			// once.
			CancelAction s = getAndSet(null);
			if (s != null) {
				try {
					s.cancel();
				} catch (Exception e) {
					ErrorHandler.throwIfFatal(e);
					GlobalErrorHandler.onError(e);
				}
			}
		}
	}
}
