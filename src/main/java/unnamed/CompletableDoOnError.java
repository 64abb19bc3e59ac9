/*
 * Wraps a Completable so a consumer runs before the terminal signal reaches the downstream
 * observer. The consumer gets null on completion and the error on failure, and subscription is
 * passed through unchanged.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

/**
 * 在把 onError 或 onComplete 转发给下游之前调用 {@link #errorHandler}（完成时传入 null）。
 */
public final class CompletableDoOnError extends Completable {

  /**
   * 被订阅的上游来源。
   */
  public final CompletableSource source;

  /**
   * 在 onError 和 onComplete 转发前调用的消费者。
   */
  public final ThrowingConsumer<? super Throwable> errorHandler;

  public CompletableDoOnError(CompletableSource source,
      ThrowingConsumer<? super Throwable> errorHandler) {
    this.source = source;
    this.errorHandler = errorHandler;
  }

  @Override
  public void subscribeActual(CompletableObserver downstream) {
    source.subscribe(new DoOnErrorObserver(downstream));
  }

  public final class DoOnErrorObserver implements CompletableObserver {

    public final CompletableObserver downstream;

    public DoOnErrorObserver(CompletableObserver downstream) {
      this.downstream = downstream;
    }

    @Override
    public void onComplete() {
      final Throwable error = null;

      try {
        errorHandler.accept(error);
      } catch (final Throwable e) {
        ErrorHandler.report(e);
        downstream.onError(e);
        return;
      }

      downstream.onComplete();
    }

    @Override
    public void onError(Throwable error) {
      try {
        errorHandler.accept(error);
      } catch (final Throwable e) {
        ErrorHandler.report(e);
        // Both failures reach the downstream: the original error and the handler's exception
        // travel together in one CompositeException.
        error = new CompositeException(error, e);
      }

      downstream.onError(error);
    }

    @Override
    public void onSubscribe(Disposable d) {
      downstream.onSubscribe(d);
    }
  }
}
