package unnamed;

/**
 * Every instance carries the fixed record name "gps".
 */
public final class GpsFix extends NamedRecord {

    public byte flags;
    public long timestamp;

    public GpsFix() {
        super("gps");
    }
}
