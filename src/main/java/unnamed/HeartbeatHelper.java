package unnamed;

public class HeartbeatHelper {
    private static HeartbeatHelper instance;

    public static synchronized HeartbeatHelper getInstance() {
        if (instance == null) {
            instance = new HeartbeatHelper();
        }
        return instance;
    }

}
