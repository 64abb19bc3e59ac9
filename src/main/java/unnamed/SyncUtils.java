package unnamed;

public class SyncUtils {
}
