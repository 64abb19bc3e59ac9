package unnamed;

public class JsonException extends RuntimeException {
}
