package unnamed;

/**
 * The conference manager under the name some screens use; all of it is ConfManager's.
 */
public class ConferenceManager extends ConfManager {
}
