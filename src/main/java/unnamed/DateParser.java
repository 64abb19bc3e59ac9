package unnamed;

public class DateParser {
}
