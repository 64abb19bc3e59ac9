package unnamed;

public class AppStoreClient {
}
