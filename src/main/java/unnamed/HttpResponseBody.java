package unnamed;

import java.io.InputStream;

/** A response's body as an exchange opens it: the stream from the connection. */
public abstract class HttpResponseBody extends InputStream {
}
