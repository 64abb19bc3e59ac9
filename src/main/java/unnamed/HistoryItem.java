package unnamed;

public class HistoryItem {
}
