package unnamed;

public class HistoryQuery {

    public static interface Callback {
    }
}
