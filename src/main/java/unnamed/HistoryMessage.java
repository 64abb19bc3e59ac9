package unnamed;

public class HistoryMessage {
}
