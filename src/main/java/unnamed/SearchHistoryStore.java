package unnamed;

public class SearchHistoryStore{
}
