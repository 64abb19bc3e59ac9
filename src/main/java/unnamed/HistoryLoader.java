package unnamed;

public class HistoryLoader {
}
