package unnamed;

public interface SyncContactsListener {
}
