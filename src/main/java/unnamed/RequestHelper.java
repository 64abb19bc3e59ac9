package unnamed;

/** The auxiliary HTTP client of the request API (posts and the last failure, as HttpClient). */
public class RequestHelper extends HttpClient {
}
