package unnamed;

/**
 * Answer to a request: the web bridge answers with the response text, the message manager with
 * the server's status and description. A callback overrides the form its caller sends.
 */
public interface ResponseCallback {

    default void onResponse(String responseData) {
    }

    default void onResponse(ErrorResponse response) {
    }
}
