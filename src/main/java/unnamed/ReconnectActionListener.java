/*
 * Callback for one reconnect attempt: success ends the reconnect cycle, failure schedules another
 * with a longer delay kept statically on AsyncClient.
 */
package unnamed;

/**
 * Client的重连动作监听类。
 *
 */
public class ReconnectActionListener implements MqttActionListener {
    public final AsyncClient client;

    /**
     * The constructor.
     *
     * @param client the {@link AsyncClient}.
     */
    public ReconnectActionListener(final AsyncClient client) {
        this.client = client;
    }

    /**
     * 连接成功。
     */
    @Override
    public void onSuccess(final MqttToken token) {
        AsyncClient.getLogger().fine(AsyncClient.getClassName(), "attemptReconnect", "501",
            new Object[]{token.getClient().getClientId()});
        this.client.comms.setRestingState(false);
        AsyncClient.stopReconnectCycle(this.client);
    }

    /**
     * 连接失败。
     */
    @Override
    public void onFailure(final MqttToken token,
                          final Throwable tok) {
        AsyncClient.getLogger().fine(AsyncClient.getClassName(), "attemptReconnect", "502",
            new Object[]{token.getClient().getClientId()});

        // 重连时间是否大于设定值，每次重连失败时间增加一倍
        if (AsyncClient.getReconnectDelay() < 128000) {
            // The delay doubles only while below 128000, so 1000 goes to 2000, 4000 and on up to
            // 128000, then stays; a start of 100000 ends at 200000.
            AsyncClient.setReconnectDelay(AsyncClient.getReconnectDelay() * 2);
        }

        AsyncClient.rescheduleReconnectCycle(this.client, AsyncClient.getReconnectDelay());
    }

}
