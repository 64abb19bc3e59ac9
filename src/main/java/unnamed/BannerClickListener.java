package unnamed;

/**
 * Told which picture of a banner was tapped.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
