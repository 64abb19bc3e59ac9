package unnamed;

/**
 * Gateway addresses read from settings (the app's server by default): the JSON gateway, the
 * business-card gateway and the cloud data search service. The ${...} parts are filled in by
 * BaseApi.
 */
public class ServerUrls {

    public static String appCredentialUrl = AppConfig.setting("app.api.credentialUrl", AppConfig.serverUrl(
            "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="));

    public static String bctRequiredUrl = AppConfig.setting("app.api.busicardUrl", AppConfig.serverUrl(
            "/bct-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="));

    public static String searchUrl = AppConfig.setting("app.api.searchUrl", AppConfig.serverUrl("/yuntu"));

    public static String getSearchUrl() {
        return searchUrl;
    }
}
