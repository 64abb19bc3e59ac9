package unnamed;

public class WeexInstance {
}
