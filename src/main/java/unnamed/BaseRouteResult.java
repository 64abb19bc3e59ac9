package unnamed;

/**
 * Base of the route search answers.
 */
public abstract class BaseRouteResult extends SearchResultBase {
}
