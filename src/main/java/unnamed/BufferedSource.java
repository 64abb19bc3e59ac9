package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

/**
 * Buffered reader over a Source that fills buffer() as reads need bytes. It also extends
 * ReadableByteChannel, so it can be used where NIO channels are expected.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer2 buffer();
    int readMedium() throws IOException;
    int readIntLe() throws IOException;
    long readLongLe() throws IOException;
    short readShortLe() throws IOException;
    boolean rangeEquals(long offset, ByteString bytes) throws IOException;
    boolean rangeEquals(
            long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException;
    /**
     * True only when no more bytes can be read, either from the buffer or from the source.
     */
    boolean exhausted() throws IOException;
    /**
     * require and request both ask for byteCount bytes to be buffered. require reports a shortfall
     * by throwing; request reports it through its return value.
     */
    void require(long byteCount) throws IOException;
    boolean request(long byteCount) throws IOException;
    long indexOf(byte b) throws IOException;
    long indexOf(byte b, long fromIndex) throws IOException;
    long indexOf(byte b, long fromIndex, long toIndex) throws IOException;
    long indexOfElement(ByteString targetBytes) throws IOException;
    long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException;
    long indexOfByteString(ByteString encodedSequence) throws IOException;
    long indexOfByteString(ByteString bytes, long fromIndex) throws IOException;
    /**
     * This is the only read here declared nullable, so callers must handle null.
     */
    @Nullable
    String readUtf8Line() throws IOException;
    /**
     * Unlike readUtf8Line, this version takes a length limit.
     */
    String readUtf8LineStrict(long limit) throws IOException;
    String readUtf8() throws IOException;
    ByteString readByteString(long byteCount) throws IOException;
    String readString(long byteCount, Charset charset) throws IOException;
    byte[] readByteArray() throws IOException;
    byte[] readByteArray(long byteCount) throws IOException;
    String readUtf8(long byteCount) throws IOException;
    long readAll(Sink sink) throws IOException;
    String readStringAll(Charset charset) throws IOException;
    String readUtf8All() throws IOException;
    int select(Options options) throws IOException;
    void readInto(Buffer2 sink, long byteCount) throws IOException;
    long bufferSize() throws IOException;
    InputStream inputStream();
    long bytesAvailable() throws IOException;
    ByteString peek() throws IOException;
    int read(byte[] sink) throws IOException;
    int read(byte[] sink, int offset, int byteCount) throws IOException;
    byte readByte() throws IOException;
    void readFully(byte[] sink) throws IOException;
    int readInt() throws IOException;
    long readLong() throws IOException;
    short readShort() throws IOException;
    /**
     * FrameHandler.NO_OP_HANDLER uses this to discard a frame's data.
     */
    void skip(long byteCount) throws IOException;

}
