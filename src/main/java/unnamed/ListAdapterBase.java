package unnamed;

public abstract class ListAdapterBase {
}
