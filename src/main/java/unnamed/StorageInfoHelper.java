package unnamed;

public class StorageInfoHelper {
}
