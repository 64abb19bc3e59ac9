package unnamed;

public interface MessageSyncListener {
}
