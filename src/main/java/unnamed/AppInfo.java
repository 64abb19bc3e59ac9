package unnamed;

public class AppInfo {
}
