package unnamed;

public class TabData {
}
