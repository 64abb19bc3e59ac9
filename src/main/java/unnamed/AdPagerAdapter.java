package unnamed;

public class AdPagerAdapter {
}
