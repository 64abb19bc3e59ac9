/*
 * Reads bytes into a caller's buffer, either the whole buffer or a slice.
 */
package unnamed;

public interface ByteReader {
  int read(byte[] buffer) throws StreamException;

  int read(byte[] buffer, int offset, int length) throws StreamException;
}
