package unnamed;

/**
 * The settings a doodle starts with: those of the Doodle library.
 */
public class DoodleParams extends cn.hzw.doodle.DoodleParams {
}
