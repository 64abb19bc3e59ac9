package unnamed;

import java.io.IOException;

public class ChatException extends IOException {

	public static final long serialVersionUID = -8491853210107124624L;

	public final String input;

	/**
	 * The message includes the input and the cause's toString. initCause also records the cause,
	 * so getCause returns it.
	 */
	public ChatException(String input, Exception cause) {
		super("XmppStringprepException caused by '" + input + "': " + cause);
		initCause(cause);
		this.input = input;
	}

	/**
	 * Get the input String that caused this exception
	 * 
	 * @return The input String
	 */
	public String getInput() {
		return input;
	}

	/**
	 * This constructor sets no cause.
	 */
	public ChatException(String input, String message) {
		super(message);
		this.input = input;
	}
}
