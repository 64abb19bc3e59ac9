package unnamed;

public class SyncSessionManager {
}
