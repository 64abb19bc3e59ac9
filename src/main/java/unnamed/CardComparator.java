package unnamed;

public class CardComparator {
}
