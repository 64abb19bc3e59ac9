package unnamed;

/**
 * The request helper of the API clients: postBytes / postInfo of HttpHelper.
 */
public class ApiRequestHelper extends HttpHelper {
}
