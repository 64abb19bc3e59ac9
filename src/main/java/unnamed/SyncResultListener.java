package unnamed;

public interface SyncResultListener {
}
