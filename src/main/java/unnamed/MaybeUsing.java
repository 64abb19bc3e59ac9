/*
 * Implements a Maybe that creates a resource for each subscriber, builds the real source from it,
 * and disposes the resource when the source terminates or the subscription is disposed.
 * subscribeActual obtains the resource and the source and reports any failure to the observer. It
 * then subscribes a UsingObserver, which keeps the resource in its own atomic reference. The eager
 * flag sets the order. When true, the resource is released before the terminal signal reaches
 * downstream, and a release failure becomes or joins the error. When false, release comes
 * afterwards, and its errors go to RxJavaPlugins.onError.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.exceptions.CompositeException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class MaybeUsing<T, D> extends Maybe<T>
{
    public final Callable<? extends D> resourceSupplier;

    public final Function<? super D, ? extends MaybeSource<? extends T>> sourceSupplier;

    public final Consumer<? super D> disposer;

    public final boolean eager;

    public MaybeUsing(Callable<? extends D> resourceSupplier, Function<? super D, ? extends MaybeSource<? extends T>> sourceSupplier, Consumer<? super D> disposer, boolean eager)
    {
        this.resourceSupplier = resourceSupplier;
        this.sourceSupplier = sourceSupplier;
        this.disposer = disposer;
        this.eager = eager;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer)
    {
        D resource;

        try
        {
            resource = resourceSupplier.call();
        }
        catch (Throwable ex)
        {
            // Fatal errors are rethrown; others end the subscription with onSubscribe then
            // onError, and there is no resource to dispose yet.
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        MaybeSource<? extends T> source;

        try
        {
            source = ObjectHelper.requireNonNull(sourceSupplier.apply(resource), "The sourceSupplier returned a null MaybeSource");
        }
        catch (Throwable ex)
        {
            Exceptions.throwIfFatal(ex);

            // The resource already exists here, so it must still be released; in eager mode this
            // happens before the error is delivered, and a failing disposer merges both errors
            // into a CompositeException.
            if (eager)
            {
                try
                {
                    disposer.accept(resource);
                }
                catch (Throwable exc)
                {
                    Exceptions.throwIfFatal(exc);
                    EmptyDisposable.error(new CompositeException(ex, exc), observer);
                    return;
                }
            }

            EmptyDisposable.error(ex, observer);

            // In lazy mode the error has already been delivered, so a disposer failure can no
            // longer reach the observer and goes to the global handler.
            if (!eager)
            {
                try
                {
                    disposer.accept(resource);
                }
                catch (Throwable exc)
                {
                    Exceptions.throwIfFatal(exc);
                    RxJavaPlugins.onError(exc);
                }
            }
            return;
        }

        source.subscribe(new UsingObserver<T, D>(observer, resource, disposer, eager));
    }

    public static final class UsingObserver<T, D>
            extends AtomicReference<Object>
            implements MaybeObserver<T>, Disposable
    {

        public static final long serialVersionUID = -674404550052917487L;

        public final MaybeObserver<? super T> downstream;

        public final Consumer<? super D> disposer;

        public final boolean eager;

        public Disposable upstream;

        public UsingObserver(MaybeObserver<? super T> actual, D resource, Consumer<? super D> disposer, boolean eager)
        {
            // The reference starts out holding the resource; swapping in this object marks it as
            // taken, so only the first of dispose or a terminal event runs the disposer.
            super(resource);
            this.downstream = actual;
            this.disposer = disposer;
            this.eager = eager;
        }

        @Override
        public boolean isActive()
        {
            return upstream.isActive();
        }

        public void disposeResource()
        {
            // getAndSet ensures the release happens at most once, even when dispose races with a
            // terminal signal.
            Object resource = getAndSet(this);
            if (resource != this)
            {
                try
                {
                    @SuppressWarnings("unchecked")
                    D d = (D)resource;
                    disposer.accept(d);
                }
                catch (Throwable ex)
                {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }
            }
        }

        @Override
        public void dispose()
        {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
            disposeResource();
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            if (DisposableHelper.validate(this.upstream, d))
            {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value)
        {
            // Replaces upstream with DISPOSED, so a later dispose() call reaches a no-op
            // disposable instead of the finished source.
            upstream = DisposableHelper.DISPOSED;

            if (eager)
            {
                Object resource = getAndSet(this);
                // If dispose already took the resource, the subscriber has gone away, so no signal
                // is delivered.
                if (resource == this)
                {
                    return;
                }
                try
                {
                    @SuppressWarnings("unchecked")
                    D d = (D)resource;
                    disposer.accept(d);
                }
                catch (Throwable ex)
                {
                    Exceptions.throwIfFatal(ex);
                    // In eager mode a disposer failure replaces the success value, and downstream
                    // sees only the error.
                    downstream.onError(ex);
                    return;
                }
            }

            downstream.onSuccess(value);

            if (!eager)
            {
                disposeResource();
            }
        }

        @Override
        public void onError(Throwable ex)
        {
            upstream = DisposableHelper.DISPOSED;

            if (eager)
            {
                Object resource = getAndSet(this);
                if (resource == this)
                {
                    return;
                }
                try
                {
                    @SuppressWarnings("unchecked")
                    D d = (D)resource;
                    disposer.accept(d);
                }
                catch (Throwable exc)
                {
                    Exceptions.throwIfFatal(exc);
                    // The source error and the disposer error are reported together.
                    ex = new CompositeException(ex, exc);
                }
            }

            downstream.onError(ex);

            if (!eager)
            {
                disposeResource();
            }
        }

        @Override
        public void onComplete()
        {
            upstream = DisposableHelper.DISPOSED;

            if (eager)
            {
                Object resource = getAndSet(this);
                if (resource == this)
                {
                    return;
                }
                try
                {
                    @SuppressWarnings("unchecked")
                    D d = (D)resource;
                    disposer.accept(d);
                }
                catch (Throwable ex)
                {
                    Exceptions.throwIfFatal(ex);
                    downstream.onError(ex);
                    return;
                }
            }

            downstream.onComplete();

            if (!eager)
            {
                disposeResource();
            }
        }
    }
}
