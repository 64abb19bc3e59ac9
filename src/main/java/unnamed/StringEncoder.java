package unnamed;

public class StringEncoder {
}
