package unnamed;

public class AppCore {
    private static AppCore instance;

    public static synchronized AppCore getInstance() {
        if (instance == null) {
            instance = new AppCore();
        }
        return instance;
    }

}
