package unnamed;

/**
 * The disk cache settings of the error reports.
 */
public class ReportFile extends CacheConfig {
}
