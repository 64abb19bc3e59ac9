/*
 * Listener for an MQTT connect attempt that steps through the array returned by route.j(), moving
 * to the next index after each failure. startAttempt builds a fresh MqttToken handed this object,
 * prepares cache, and passes the token with retryState to route.a. onFailure either advances route
 * with route.d(index) and calls startAttempt again, or, past the last index, passes the error to
 * pipeline.a and fallback. onSuccess passes the token's result to pipeline.a, then informs
 * fallback and callback when they are set.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

public class RetryingCallChain implements IMqttActionListener {

    public MqttToken pipeline;
    public MqttAsyncClient request;
    public ClientComms route;
    public IMqttActionListener fallback;
    public MqttConnectOptions retryState;
    public int attemptIndex;
    public MqttClientPersistence cache;
    public MqttCallbackExtended callback;
    public boolean shouldRecord;
    public Object tag;

    public RetryingCallChain(MqttAsyncClient request, MqttClientPersistence cache, ClientComms route, MqttConnectOptions retryState, MqttToken pipeline, Object tag, IMqttActionListener fallback, boolean shouldRecord) {
        this.cache = cache;
        this.request = request;
        this.route = route;
        this.retryState = retryState;
        this.pipeline = pipeline;
        this.tag = tag;
        this.fallback = fallback;
        // attemptIndex keeps retryState.e() as it was at construction and never changes; only the
        // value 0 selects the extra retryState.d calls in both callbacks.
        attemptIndex = retryState.e();
        this.shouldRecord = shouldRecord;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        if (attemptIndex == 0) {
            retryState.d(0);
        }
        pipeline.a.a(token.i(), null);
        pipeline.a.r();
        pipeline.a.a(request);
        if (shouldRecord)
            route.s();
        if (fallback != null) {
            pipeline.a(tag);
            fallback.onSuccess(pipeline);
        }
        if (callback != null) {
            // This local tag shadows the tag field; it is read from the route.j() entry at
            // route.i() at the moment of success.
            String tag = route.j()[route.i()].a();
            callback.a(shouldRecord, tag);
        }
    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        int size = route.j().length;
        int index = route.i() + 1;
        // With route.j() of length 3 and route.i() at 2, index is 3, so the failure is final. The
        // one exception is attemptIndex 0 with retryState.e() at 4, which instead calls
        // retryState.d(3) and retries while leaving route at its index.
        if (index >= size && !(attemptIndex == 0 && retryState.e() == 4)) {
            if (attemptIndex == 0) {
                retryState.d(0);
            }
            MqttException appException;
            // fallback receives the original Throwable, while pipeline.a.a receives it as an
            // MqttException, wrapped if it was of another type.
            if (exception instanceof MqttException)
                appException = (MqttException) exception;
            else
                appException = new MqttException(exception);
            pipeline.a.a(null, appException);
            pipeline.a.r();
            pipeline.a.a(request);
            if (fallback != null) {
                pipeline.a(tag);
                fallback.onFailure(pipeline, exception);
            }
        } else {
            if (attemptIndex == 0) {
                if (retryState.e() == 4) {
                    retryState.d(3);
                } else {
                    retryState.d(4);
                    route.d(index);
                }
            } else {
                route.d(index);
            }
            try {
                // A MqttPersistenceException raised while preparing the next attempt re-enters
                // onFailure with the same token and runs this index logic again.
                startAttempt();
            } catch (MqttPersistenceException e) {
                onFailure(token, e);
            }
        }
    }

    public void startAttempt() throws MqttPersistenceException {
        MqttToken cachedPipeline = new MqttToken(request.b());
        cachedPipeline.a(RetryingCallChain.this);
        cachedPipeline.a((Object) RetryingCallChain.this);
        // Runs before each connect: cache.a receives request.b() and request.a(), and cache is
        // cleared when retryState.n() is true.
        cache.a(request.b(), request.a());
        if (retryState.n()) {
            cache.clear();
        }
        // A retryState.e() of 0 is set to 4 before connecting.
        if (retryState.e() == 0) {
            retryState.d(4);
        }
        try {
            route.a(retryState, cachedPipeline);
        } catch (MqttException e) {
            // Failures thrown synchronously by route.a reach onFailure the same way as reported
            // ones, so one retry path covers both.
            onFailure(cachedPipeline, e);
        }
    }

    public void setCallback(MqttCallbackExtended cb) {
        callback = cb;
    }
}
