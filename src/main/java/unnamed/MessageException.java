/*
 * A checked exception that keeps its text in its own message field, returned by getDetailMessage.
 */
package unnamed;

/**
 * 消息异常
 */
public class MessageException extends Exception {

	public static final long serialVersionUID = 3256444698657634352L;
	public String message;
	
	public MessageException(String message) {
		this.message = message;
	}
	
	public String getDetailMessage() {
		return message;
	}
}
