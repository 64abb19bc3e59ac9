package unnamed;

public class AppClassItemView {
}
