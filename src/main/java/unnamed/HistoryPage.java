package unnamed;

public class HistoryPage {
}
