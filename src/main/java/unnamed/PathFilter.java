/*
 * Nine yes-or-no questions about a path string; the answers are defined entirely by
 * implementations.
 */
package unnamed;

public interface PathFilter
{
	boolean isBlocked(final String path);

	boolean isTrusted(final String path);

	boolean isHidden(final String path);

	boolean isCached(final String path);

	boolean isLocal(final String path);

	boolean isRemote(final String path);

	boolean isSecure(final String path);

	boolean isReadable(String path);

	boolean isWritable(String path);
}
