/*
 * Per-thread caches of the UTF-8 Charset, a UTF-8 CharsetDecoder and a CharBuffer, so each thread
 * reuses its own instances instead of sharing them.
 */
package unnamed;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class CodecCache {
  /**
   * Held per thread because a CharsetDecoder keeps decoding state and cannot be shared between
   * threads.
   */
  public static final ThreadLocal<CharsetDecoder> utf8Decoder = new ThreadLocal<CharsetDecoder>() {
    @Override
    public final CharsetDecoder initialValue() {
      return createDecoder();
    }

    private CharsetDecoder createDecoder() {
      Charset utf8 = Charset.forName("UTF-8");
      return utf8.newDecoder();
    }
  };
  public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
    @Override
    public final Charset initialValue() {
      return createCharset();
    }

    private Charset createCharset() {
      return Charset.forName("UTF-8");
    }
  };
  /**
   * Has no initial value, so get() returns null on a thread until that thread sets a buffer.
   */
  public static final ThreadLocal<CharBuffer> charBuffer = new ThreadLocal<CharBuffer>();
}
