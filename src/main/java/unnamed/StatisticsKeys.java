package unnamed;

/**
 * Event ids of the app statistics.
 */
public class StatisticsKeys {
    public static final String APP_CLICK = "app_click";
}
