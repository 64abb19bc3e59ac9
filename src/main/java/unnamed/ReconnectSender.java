/*
 * Sends an Envelope through a connected AccessTokenManager, waiting for room in its queue, then
 * records the header in that queue. It throws the error from ErrorFactory when the client is not
 * connected.
 */
package unnamed;

public class ReconnectSender implements Sender{
    public final AccessTokenManager client;

    public ReconnectSender(AccessTokenManager client) {
        this.client = client;
    }

    @Override
    public void send(Envelope entity) throws AppException{
        if (!client.isConnected()){
            AccessTokenManager.logger().warn(AccessTokenManager.tag(), "notifyReconnect", "208");
            throw ErrorFactory.create(32104);
        }

        //等待队列留出空位
        while(AccessTokenManager.getQueue(client).size() >= AccessTokenManager.getQueue(client).capacity() - 1){
            Thread.yield();
        }
        AccessTokenManager.logger().debug(AccessTokenManager.tag(), "notifyReconnect", "510", new Object[]{entity.getHeader().getId()});
        //发送消息并放入消息队列
        client.send(entity.getHeader(), entity.getBody());
        // The header is queued only after client.send returns, so a send that throws adds nothing.
        AccessTokenManager.getQueue(client).add(entity.getHeader());
    }

}
