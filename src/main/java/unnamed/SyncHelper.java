package unnamed;

public class SyncHelper {
}
