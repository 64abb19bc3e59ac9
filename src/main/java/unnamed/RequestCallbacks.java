/*
 * Base listener for a PushTask's events with empty bodies, so a subclass overrides only the ones
 * it needs; onError may get a null response.
 */
package unnamed;

import javax.annotation.Nullable;

public abstract class RequestCallbacks {
    public void onStateChanged(PushTask pushTask, int state, String message) {}

    public void onResponse(PushTask pushTask, ByteString response) {}

    public void onHeaders(PushTask pushTask, HttpResponse response) {}

    public void onMessage(PushTask pushTask, String message) {}

    public void onError(PushTask pushTask, Throwable throwable, @Nullable HttpResponse response) {}

    public void onProgress(PushTask pushTask, int progress, String type) {}
}
