package unnamed;

public class NotificationBuilders {
}
