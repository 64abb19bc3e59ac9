package unnamed;

public class InitializationException
  extends RuntimeException
{
  public Throwable cause;
  
  public InitializationException(String paramString, Throwable paramThrowable)
  {
    super(paramThrowable != null
        ? new StringBuffer().append("Exception while initializing ").append(paramString).append(": ").append(paramThrowable).toString()
        : paramString);
    this.cause = paramThrowable;
  }
  
  @Override
  public Throwable getCause()
  {
    return this.cause;
  }

  public InitializationException() {}
}
