/*
 * Observer source that, for each subscribing observer, converts that observer with the converter
 * and hands the result to the sink. A null pointer exception goes to the caller; any other
 * throwable is passed to ErrorHandler and then RxJavaPlugins2.
 */
package unnamed;

public final class ConvertingHandler extends MarkerObserverSource {
    public final MessageSink sink;
    public final MessageConverter converter;


    public ConvertingHandler(MessageSink sink, MessageConverter converter) {
        this.sink = sink;
        this.converter = converter;
    }

    @Override
    public void subscribeActual(MarkerObserver observer) {
        try {
            sink.accept(converter.convert(observer));
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            ErrorHandler.handle(ex);
            RxJavaPlugins2.onError(ex);
        }
    }
}
