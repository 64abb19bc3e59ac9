/*
 * Error subclass that carries an ErrorCode and prefixes its message with that code's name in
 * brackets.
 */
package unnamed;

public class CodedError extends Error {
    public static final long SERIAL_VERSION_UID = 1;
    public final ErrorCode code;

    public CodedError(ErrorCode errorCode) {
        this.code = errorCode;
    }

    @Override
    public String getMessage() {
        // For a code named X and the message "timeout" this gives "[X] timeout".
        return String.format("[%s] %s", this.code.name(), super.getMessage());
    }

    public CodedError(ErrorCode errorCode, Error error) {
        super(error);
        this.code = errorCode;
    }

    public CodedError(ErrorCode errorCode, String str) {
        super(str);
        this.code = errorCode;
    }
}
