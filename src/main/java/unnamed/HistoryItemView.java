package unnamed;

public class HistoryItemView {
}
