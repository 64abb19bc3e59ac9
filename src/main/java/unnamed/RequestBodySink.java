package unnamed;

import java.io.OutputStream;

/** Where an exchange writes a request's body: the stream to the connection. */
public abstract class RequestBodySink extends OutputStream {
}
