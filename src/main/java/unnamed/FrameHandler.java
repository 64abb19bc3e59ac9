package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Callbacks for frames, each keyed by its streamId.
 */
public interface FrameHandler {

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished)
            throws IOException;

    boolean onHeaders(int streamId,
                      List<Header> requestHeaders);

    boolean onHeadersEnd(int streamId,
                         List<Header> responseHeaders, boolean inFinished);

    /**
     * Handler that ignores every frame but still consumes the data bytes.
     */
    FrameHandler NO_OP_HANDLER = new FrameHandler() {

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException {
            // Skipping length bytes leaves the source positioned after this frame's data.
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeaders(int streamId,
                                 List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeadersEnd(int streamId, List<Header> responseHeaders, boolean inFinished) {
            return true;
        }
    };
}
