package unnamed;

public class ZipFileReader {
}
