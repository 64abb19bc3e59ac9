package unnamed;

/**
 * What a doodle stroke does: the brush paints in the chosen colour.
 */
public enum PenType {
    BRUSH
}
