package unnamed;

public class DirectoryHelper {
}
