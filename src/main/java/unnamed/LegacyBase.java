/*
 * Subclass of BaseLegacy that adds no members, so it behaves exactly like its base.
 */
package unnamed;

public class LegacyBase extends BaseLegacy {
}
