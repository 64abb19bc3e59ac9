package unnamed;

/**
 * Address of the group and cluster services' JSON gateway, from the "app.api.clusterUrl"
 * setting (the app's server by default); the ${...} parts are filled in by BaseApi.
 */
public class ServerDomainConfig {

    public static String appCredentialUrl = AppConfig.setting("app.api.clusterUrl", AppConfig.serverUrl(
            "/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="));
}
