package unnamed;

/** A request kept in a session store under its key. */
public abstract class CacheRequest {

    public abstract String getKey();
}
