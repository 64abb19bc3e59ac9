package unnamed;

public interface TabSwitchListener {
}
