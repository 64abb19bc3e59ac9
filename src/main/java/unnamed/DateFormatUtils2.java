package unnamed;

public class DateFormatUtils2 {
}
