/*
 * Final unchecked exception that carries an optional detail message.
 */
package unnamed;

public final class DecodeException extends RuntimeException {

  public DecodeException() {}

  public DecodeException(String msg) {
    super(msg);
  }

  public static final long serialVersionUID = 8517344746016032542L;

}
