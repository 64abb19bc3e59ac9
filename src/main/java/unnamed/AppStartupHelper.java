package unnamed;

public class AppStartupHelper {
}
