package unnamed;

public class AppLogoModel {
}
