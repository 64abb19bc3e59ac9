package unnamed;

public class ImConnectionManager {
}
