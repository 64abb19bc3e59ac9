package unnamed;

/**
 * Kinds of push protocol actions, each with its protocol value.
 */
public enum ItemEvent {
    Registration(1),
    UnRegistration(2),
    Subscription(3),
    UnSubscription(4),
    SendMessage(5),
    AckMessage(6),
    SetConfig(7),
    ReportFeedback(8),
    Notification(9),
    Command(10),
    MultiConnectionBroadcast(11),
    MultiConnectionResult(12);

    public final int value;

    ItemEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ItemEvent findByValue(int value) {
        for (ItemEvent e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
