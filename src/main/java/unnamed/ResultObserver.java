/*
 * Observer contract: subscription hooks for a Cancelable or a Disposable, a disposed check, and
 * completion, error and success callbacks.
 */
package unnamed;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public interface ResultObserver<T> {
    void onSubscribe(@Nullable Cancelable d);
    void onSubscribeEmitter(@Nullable Disposable d);//处理Disposable

    boolean isDisposed();//判断当前是否被处理

    void onComplete();
    void onError(@NonNull Throwable e);
    void onSuccess(@NonNull T t);
}
