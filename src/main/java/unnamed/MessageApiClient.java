package unnamed;

import android.content.Context;

/**
 * Message history downloads of the chat settings screen: all messages (NetInterfaceClient's
 * "download_msg") and one conversation (ServiceApiClient's p2p download).
 */
public class MessageApiClient extends NetInterfaceClient {

    public final ServiceApiClient p2pClient;

    public MessageApiClient(Context context) {
        this.context = context;
        this.cacheHelper = new ApiClient(context);
        this.p2pClient = new ServiceApiClient(context);
    }

    public ApiResult downloadP2pMessages(String number, String startTime, String endTime, String messageId) {
        return p2pClient.downloadP2pMessages(number, startTime, endTime, messageId);
    }
}
