/*
 * Declares a push task tied to an HttpRequest with a timeout, which can queue payloads, remove
 * them by key, complete with a code and message, or be cancelled.
 */
package unnamed;

import javax.annotation.Nullable;

public interface PushTask {

    boolean complete(int code, @Nullable String message);

    boolean enqueue(PushPayload task);

    boolean removeByKey(String key);

    void cancel();

    interface TaskFactory {
        PushTask create(HttpRequest request, PushTaskListener milkCallback);
    }

    long getTimeout();

    HttpRequest getRequest();
}
