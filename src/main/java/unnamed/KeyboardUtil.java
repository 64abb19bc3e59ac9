package unnamed;

public class KeyboardUtil {
}
