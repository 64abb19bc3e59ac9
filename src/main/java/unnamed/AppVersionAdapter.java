package unnamed;

public class AppVersionAdapter {
}
