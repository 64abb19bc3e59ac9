package unnamed;

/**
 * A point of interest: name, address and where it is.
 */
public class Poi {

    public String name;
    public String title;
    public String address;
    public String city;
    public String info;
    public LocationInfo2 location;
}
