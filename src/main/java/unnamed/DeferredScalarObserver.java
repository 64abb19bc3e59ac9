package unnamed;

/**
 * 扩展 {@link SingleItemSubscription} 并实现 {@link Observer}，提供 onSubscribe 处理。
 *
 * @param <T> 上游发射的元素类型
 * @param <R> 本类向下游 {@link Observer} 提供的唯一值的类型
 */
public abstract class DeferredScalarObserver<T, R> extends SingleItemSubscription<R>
    implements Observer<T> {

  public static final long serialVersionUID = -266195175408988651L;

  /**
   * 保持从上游获取的 {@link Disposable}。
   */
  public Disposable upstream;

  /**
   * 构造本类供消费的 {@link Observer}。
   *
   * @param downstream 下游 {@link Observer}
   */
  public DeferredScalarObserver(Observer<? super R> downstream) {
    super(downstream);
  }

  /**
   * {@inheritDoc}
   * <p>
   *
   * 为下游 {@link Observer} 实现防重复订阅，否则转发 onSubscribe 回调。
   */
  @Override
  public void onSubscribe(Disposable d) {
    // d is stored and downstream told about this only when replaceIfUnset accepts it, so
    // downstream sees onSubscribe at most once.
    if (DisposableHelper.replaceIfUnset(upstream, d)) {
      upstream = d;

      downstream.onSubscribe(this);
    }
  }

  @Override
  public void dispose() {
    super.dispose();

    // upstream is set only in onSubscribe, so dispose must not run before it.
    upstream.dispose();
  }

  /**
   * 若已有值，则清空并以该值调用 {@link #complete(Object)}，
   * 否则调用 finish() 结束。
   */
  @Override
  public void onComplete() {
    R v = value;

    if (v != null) {
      // value is cleared before delivery so it is not held after completion.
      value = null;
      complete(v);
    } else {
      finish();
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   *
   * 清空已有值并将错误转发至下游。
   */
  @Override
  public void onError(Throwable e) {
    value = null;

    error(e);
  }
}
