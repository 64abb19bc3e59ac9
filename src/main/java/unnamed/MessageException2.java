/*
 * Exception that only carries a message, passed to BaseException.
 */
package unnamed;

public final class MessageException2 extends BaseException {
    public MessageException2(String message) {
        super(message);
    }
}
