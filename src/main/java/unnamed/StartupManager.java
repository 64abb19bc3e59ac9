package unnamed;

public class StartupManager {
}
