package unnamed;

public class ImManager {
}
