package unnamed;

public class AppUsageStore {
}
