package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An Observable chain built from the app's own operators hands on its items, its error and its
 * completion in order, and disposes its upstream.
 */
public class ObservableChainTest {

    /** Emits the given items, then the error (if any) or the completion; stops once disposed. */
    static final class ListSource implements ObservableSource<Integer> {
        final List<Integer> items;
        final Throwable error;
        int subscriptions;
        boolean disposed;

        ListSource(Throwable error, Integer... items) {
            this.items = Arrays.asList(items);
            this.error = error;
        }

        @Override
        public void subscribe(Observer<? super Integer> observer) {
            subscriptions++;
            Disposable d = Disposables.fromRunnable(() -> disposed = true);
            observer.onSubscribe(d);
            for (Integer v : items) {
                if (d.isActive()) {
                    return;
                }
                observer.onNext(v);
            }
            if (d.isActive()) {
                return;
            }
            if (error != null) {
                observer.onError(error);
            } else {
                observer.onComplete();
            }
        }
    }

    /** Writes down each signal; disposes its upstream after disposeAfter items if set. */
    static final class Recorder implements Observer<Integer> {
        final List<String> events = new ArrayList<>();
        final int disposeAfter;
        Disposable upstream;

        Recorder(int disposeAfter) {
            this.disposeAfter = disposeAfter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
        }

        @Override
        public void onNext(Integer t) {
            events.add("next " + t);
            if (events.size() == disposeAfter) {
                upstream.dispose();
            }
        }

        @Override
        public void onError(Throwable e) {
            events.add("error " + e.getMessage());
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    @Test
    public void itemsComeInOrderThenCompletionAndTheUpstreamIsDisposed() {
        ListSource source = new ListSource(null, 1, 2, 3, 4, 5);
        List<String> sideEffects = new ArrayList<>();
        Observable<Integer> chain = new FilterObservable<>(
                new ObservableDoOnEach<>(source, v -> sideEffects.add("saw " + v), e -> sideEffects.add("failed"),
                        () -> sideEffects.add("completed"), () -> sideEffects.add("terminated")),
                v -> v == 3);
        Recorder recorder = new Recorder(0);

        chain.subscribe(recorder);

        // FilterObservable ends the stream right after the first value that passes, and disposes upstream.
        assertEquals(Arrays.asList("next 1", "next 2", "next 3", "complete"), recorder.events);
        assertTrue(source.disposed);
        assertEquals(Arrays.asList("saw 1", "saw 2", "saw 3"), sideEffects);
        assertTrue(recorder.upstream.isActive());
    }

    @Test
    public void anErrorComesAfterTheItemsAndRetryResubscribesFirst() {
        ListSource source = new ListSource(new IllegalStateException("boom"), 1, 2);
        List<String> sideEffects = new ArrayList<>();
        Observable<Integer> doOnEach = new ObservableDoOnEach<>(source, v -> { }, e -> sideEffects.add("failed " + e.getMessage()),
                () -> sideEffects.add("completed"), () -> sideEffects.add("terminated"));
        Observable<Integer> chain = new RetryObservable<>(doOnEach, (count, error) -> count < 2);
        Recorder recorder = new Recorder(0);

        chain.subscribe(recorder);

        assertEquals(Arrays.asList("next 1", "next 2", "next 1", "next 2", "error boom"), recorder.events);
        assertEquals(2, source.subscriptions);
        assertEquals(Arrays.asList("failed boom", "terminated", "failed boom", "terminated"), sideEffects);
    }

    @Test
    public void disposingDownstreamStopsTheItemsAndDisposesTheSource() {
        ListSource source = new ListSource(null, 1, 2, 3);
        Observable<Integer> chain = new FilterObservable<>(new ObservableDoOnEach<>(source, v -> { }, e -> { },
                () -> { }, () -> { }), v -> false);
        Recorder recorder = new Recorder(1);

        chain.subscribe(recorder);

        assertEquals(Arrays.asList("next 1"), recorder.events);
        assertTrue(source.disposed);
    }
}
