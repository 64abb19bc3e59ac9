package unnamed;

public interface TabDataProvider {
}
