package unnamed;

import java.io.InputStream;

/**
 * Sends data to a host by HTTP POST and gives back the answer, as text or as a stream.
 */
public interface HttpPostTransport {
    void setTimeout(int timeout);

    void setHost(String host);

    String post(String data);

    InputStream postForStream(String data);
}
