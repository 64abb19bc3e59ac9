package unnamed;

/**
 * Base of the classes kept from the old implementation.
 */
public class BaseLegacy {
}
