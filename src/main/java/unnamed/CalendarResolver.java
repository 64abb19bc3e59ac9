package unnamed;

public class CalendarResolver {
}
