package unnamed;

/**
 * Data of a point of interest; Type says which detail a name/value pair holds.
 */
public class PoiData {

    public enum Type {
    }
}
