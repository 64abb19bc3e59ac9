/*
 * Mutable record of one location fix, registered under the name "gps". All fields are public and
 * stay at zero until a caller fills them.
 */
package unnamed;

public final class GpsFix extends NamedRecord {

    public byte flags;
    public long timestamp;
    /** GPS or network fix */
    public byte type;
    public long groupTime;
    public long fixTime;
    public double latitude;
    public double longitude;
    public float speed;
    public float direction;
    public double altitude;
    public int satelliteCount;

    public GpsFix() {
        super("gps");
    }
}
