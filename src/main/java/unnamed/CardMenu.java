package unnamed;

public class CardMenu {
}
