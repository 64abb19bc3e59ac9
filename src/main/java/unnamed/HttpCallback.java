/*
 * Callback pair that receives either the I/O failure or the response of an HttpCall.
 */
package unnamed;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(HttpCall httpCall, IOException iOException);

    void onResponse(HttpCall httpCall, HttpResponse httpResponse) throws IOException;
}
