package unnamed;

public class AppInstaller {
}
