package unnamed;

public class PackageInfoReader {
}
