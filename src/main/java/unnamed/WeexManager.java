package unnamed;

public class WeexManager {
}
