/*
 * Gives a connection's socket, its packet reader and writer, and its error, which may be null.
 */
package unnamed;

import java.net.Socket;

import javax.annotation.Nullable;

public interface Transport {
    PacketReader getReader();

    Socket getSocket();

    PacketWriter getWriter();

    @Nullable
    TransportError getError();
}
