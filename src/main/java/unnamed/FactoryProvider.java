/*
 * Supplies TransportProvider objects, creating a fresh ThreadLocalCounter or ThreadStackPool on
 * every call; nothing is cached.
 */
package unnamed;

public class FactoryProvider implements TransportProvider {

	public FactoryProvider() {
	}

	@Override
	public ReferenceCounter getRequestBuilder() {
		return new ThreadLocalCounter();
	}

	@Override
	public StackPool getResponseParser() {
		return new ThreadStackPool();
	}

}
