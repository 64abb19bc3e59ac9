package unnamed;

public class SyncJob {
}
