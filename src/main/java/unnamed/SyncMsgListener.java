package unnamed;

public interface SyncMsgListener {
}
