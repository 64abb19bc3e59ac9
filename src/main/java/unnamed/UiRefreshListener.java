package unnamed;

public interface UiRefreshListener {
}
