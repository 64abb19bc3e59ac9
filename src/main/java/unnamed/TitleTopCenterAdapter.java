package unnamed;

public class TitleTopCenterAdapter {
}
