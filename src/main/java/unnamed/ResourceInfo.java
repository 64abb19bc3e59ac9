package unnamed;

public class ResourceInfo {
}
