package unnamed;

/**
 * The content of a file message (type 108) that may stand for a folder.
 */
public interface FileMessageHandler {
	boolean isFolder();
}
