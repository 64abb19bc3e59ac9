package unnamed;

public class CardInfo {
}
