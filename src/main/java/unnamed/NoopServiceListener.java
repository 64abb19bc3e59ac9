/*
 * Ignores packets, state changes and shutdown, since each of the three overrides has an empty
 * body.
 */
package unnamed;

public class NoopServiceListener implements ServiceListener {

	@Override
	public final void onPacket(Packet packet, PacketContext context) {
		/* Noop */
	}
	

	@Override
	public void onStateChanged(boolean success) {
		/* noop*/
	}

	@Override
	public void shutdown() {
		/* Noop */
	}
}
