package unnamed;

/**
 * A work source naming its item by major and minor number, with a priority.
 */
public class StandardWorkSource implements WorkSource {
    public int major;
    public int minor;
    public int priority;
}
