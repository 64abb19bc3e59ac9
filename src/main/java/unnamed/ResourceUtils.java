package unnamed;

public class ResourceUtils {
}
