package unnamed;

/**
 * Address of the video conference service's JSON gateway, from the "app.api.confUrl" setting
 * (the app's server by default); the ${...} parts are filled in by BaseApi.
 */
public class ApiUrls {

    public static String CONF_API_URL = AppConfig.setting("app.api.confUrl", AppConfig.serverUrl(
            "/conf-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="));
}
