package unnamed;

/**
 * A StringProvider holding a fixed string.
 */
public class SimpleStringProvider implements StringProvider {

    private final String value;

    public SimpleStringProvider(String value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return value;
    }
}
