package unnamed;

/**
 * Loads the list of the user's registered enterprises for the enterprise editing screens.
 */
public class EnterpriseListLoader {
}
