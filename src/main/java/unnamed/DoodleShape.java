package unnamed;

/**
 * The shape a doodle stroke makes: free hand writing follows the finger.
 */
public enum DoodleShape {
    HAND_WRITE
}
