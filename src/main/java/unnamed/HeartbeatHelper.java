package unnamed;

public class HeartbeatHelper {
}
