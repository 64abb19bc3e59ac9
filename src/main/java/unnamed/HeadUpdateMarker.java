package unnamed;

public class HeadUpdateMarker {
}
