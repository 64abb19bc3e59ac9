package unnamed;

public class AssetHelper {
}
