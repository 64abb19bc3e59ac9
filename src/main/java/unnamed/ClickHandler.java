package unnamed;

public interface ClickHandler {
}
