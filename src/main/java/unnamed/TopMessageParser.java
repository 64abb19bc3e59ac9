package unnamed;

public class TopMessageParser {
}
