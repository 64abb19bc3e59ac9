package unnamed;

public class AppBadgeHelper {
}
