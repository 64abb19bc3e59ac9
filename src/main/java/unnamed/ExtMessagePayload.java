package unnamed;

public class ExtMessagePayload {
}
