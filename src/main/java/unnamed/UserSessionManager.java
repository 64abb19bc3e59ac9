package unnamed;

public class UserSessionManager {
}
