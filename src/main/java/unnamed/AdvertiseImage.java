package unnamed;

public class AdvertiseImage {
}
