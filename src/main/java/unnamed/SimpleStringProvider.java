package unnamed;

public class SimpleStringProvider {
}
