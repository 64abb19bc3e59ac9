/*
 * Reduces a stream to one Boolean: true as soon as some item passes the predicate, false if the
 * source completes with none passing. subscribeActual wraps the downstream in AnySubscriber, which
 * requests every item and tests each one in onNext. On the first match it cancels the source and
 * completes with true. The shared done flag stops a later onNext, onComplete or onError from
 * sending a second result.
 */
package unnamed;

public final class AnyMatchOperator<T> extends AbstractFlowableOperator<T, Boolean> {
  public final NonNullPredicate<? super T> predicate;

  public AnyMatchOperator(Flowable<T> source, NonNullPredicate<? super T> predicate) {
    super(source);
    this.predicate = predicate;
  }

  @Override
  public void subscribeActual(Subscriber2<? super Boolean> observer) {
    source.subscribe(new AnySubscriber<>(observer, predicate));
  }

  public static final class AnySubscriber<T> extends SingleValueSubscriber<Boolean>
  implements Subscriber<T> {

    public static final long serialVersionUID = -2311252482644620661L;

    public final NonNullPredicate<? super T> predicate;

    public Subscription upstream;

    /**
     * Set by the first terminal outcome, whether a match, completion or error; after that, items
     * are ignored and further errors go to RxJavaPlugins2.
     */
    public boolean done;

	public AnySubscriber(Subscriber2<? super Boolean> downstream, NonNullPredicate<? super T> predicate) {
	  super(downstream);
	  this.predicate = predicate;
	}

	@Override
	public void onSubscribe(Subscription subscription) {
	  if (BackpressureHelper.validate(this.upstream, subscription)) {
		this.upstream = subscription;

		downstream.onSubscribe(this);

		// Unbounded demand, since every item may need testing and only one Boolean ever goes
		// downstream.
		subscription.request(Long.MAX_VALUE);
	  }
	}

	@Override
	public void cancel() {
	  super.cancel();
	  upstream.cancel();
	}

	@Override
	public void onComplete() {
	  if (!done) {
		done = true;
		complete(false);
	  }
	}

	@Override
	public void onError(Throwable t) {
	  if (done) {
		RxJavaPlugins2.onError(t);
		return;
	  }
	  done = true;
	  downstream.onError(t);
	}

	@Override
	public void onNext(T t) {
	  if (done) {
		return;
	  }

	  boolean b;
	  try {
		b = predicate.test(t);
	  } catch (Throwable e) {
		ErrorHandler.throwIfFatal(e);
		// The source is cancelled before reporting so it sends nothing more; onError then sets
		// done and forwards the failure.
		upstream.cancel();
		onError(e);
		return;
	  }

	  if (b) {
		done = true;
		upstream.cancel();
		complete(true);
	  }
	}
  }
}
