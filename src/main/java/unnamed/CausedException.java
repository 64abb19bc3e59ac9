/*
 * Unchecked exception that wraps another throwable, reports it as its cause and prints its trace.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CausedException extends RuntimeException {

  public Throwable wrapped;

  public CausedException(Throwable wrapped) {
    this.wrapped = wrapped;
  }

  public Throwable getWrappedThrowable() {
    return wrapped;
  }

  @Override
  public Throwable getCause() {
    return wrapped;
  }

  @Override
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  @Override
  public void printStackTrace(PrintStream s) {
    super.printStackTrace(s);
    Throwable t = wrapped;
    // When java.nio.Buffer can't be loaded, the wrapped trace is printed by hand after a Caused by
    // prefix. Otherwise the inherited printing already follows getCause.
    if (!NIO_AVAILABLE && t != null) {
      s.print("Caused by: ");
      t.printStackTrace(s);
    }
  }

  @Override
  public void printStackTrace(PrintWriter s) {
    super.printStackTrace(s);
    Throwable t = wrapped;
    if (!NIO_AVAILABLE && t != null) {
      s.print("Caused by: ");
      t.printStackTrace(s);
    }
  }

  /**
   * @return true if (and only if) the runtime environment is Java 1.4 or above.
   */
  private static boolean checkNIOAvailability() {
    try {
      Class.forName("java.nio.Buffer");
      return true;
    } catch (Throwable ex) {
      return false;
    }
  }

  /**
   * Computed once, at class initialization, by trying to load a class.
   */
  public static final boolean NIO_AVAILABLE = checkNIOAvailability();
}
