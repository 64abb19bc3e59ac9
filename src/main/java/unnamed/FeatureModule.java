package unnamed;

public class FeatureModule {
}
