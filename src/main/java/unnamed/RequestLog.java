package unnamed;

/**
 * The record of one network request for the analytics report: a ReportEvent under the names the
 * login, file transfer and sync code use.
 */
public class RequestLog extends ReportEvent {

    public RequestLog() {
    }

    public RequestLog(String protocol) {
        super(protocol);
    }

    /** The request type, the address and the request text; starts the clock. */
    public void recordRequest(String type, String address, String request) {
        startRequest(type, address, request);
    }

    public void markStart(String type, String address, String request) {
        startRequest(type, address, request);
    }

    /** The response text and the error (empty when none); stops the clock. */
    public void recordResponse(String response, String error) {
        finishRequest(response, error);
    }

    public void record(String response, String error) {
        finishRequest(response, error);
    }

    public void markResult(String response, String error) {
        finishRequest(response, error);
    }

    /** A transfer's address: it is the request type's address, and the clock starts. */
    public void setUrl(String url) {
        startRequest(FILE_DOWNLOAD, url, url);
    }

    /** The files the request is about ("url|url"), sent as the request text. */
    public void setFileList(String files) {
        requestStr = files;
    }
}
