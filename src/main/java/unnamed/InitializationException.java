/*
 * A RuntimeException that keeps its cause in a public field and returns that field from getCause.
 * With a cause, the message reads "Exception while initializing <name>: <cause>"; with a null
 * cause, it is the given string alone.
 */
package unnamed;

public class InitializationException
  extends RuntimeException
{
  public Throwable cause;
  
  public InitializationException(String paramString, Throwable cause)
  {
    super(cause != null
        ? new StringBuffer().append("Exception while initializing ").append(paramString).append(": ").append(cause).toString()
        : paramString);
    this.cause = cause;
  }
  
  @Override
  public Throwable getCause()
  {
    return this.cause;
  }

  /**
   * The no-argument form leaves cause null, so getCause returns null.
   */
  public InitializationException() {}
}
