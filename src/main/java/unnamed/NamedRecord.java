package unnamed;

/**
 * A record that carries a fixed name, e.g. "gps".
 */
public abstract class NamedRecord {

    public final String name;

    public NamedRecord(String name) {
        this.name = name;
    }
}
