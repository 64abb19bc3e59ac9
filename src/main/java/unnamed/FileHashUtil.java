package unnamed;

public class FileHashUtil {

    public enum HashAlgorithm {
    }
}
