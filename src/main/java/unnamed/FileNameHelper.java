package unnamed;

public class FileNameHelper {
}
