package unnamed;

public interface BannerClickListener {
}
