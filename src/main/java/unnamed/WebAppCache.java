package unnamed;

public class WebAppCache {

    public interface WebAppSyncListener {
    }
}
