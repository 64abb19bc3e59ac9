package unnamed;

/**
 * An app's logo as Glide loads it (through ImageLoaderD): the app id and its logo address.
 */
public class AppLogoModel {

    public final String appId;
    public final String url;

    public AppLogoModel(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppLogoModel)) {
            return false;
        }
        AppLogoModel m = (AppLogoModel) o;
        return String.valueOf(appId).equals(String.valueOf(m.appId)) && String.valueOf(url).equals(String.valueOf(m.url));
    }

    @Override
    public int hashCode() {
        return String.valueOf(appId).hashCode() * 31 + String.valueOf(url).hashCode();
    }
}
