package unnamed;

import com.google.zxing.qrcode.detector.FinderPattern;

/**
 * The three finder patterns of one QR code, ordered bottom-left, top-left, top-right.
 */
public final class TripleHolder {

    public final FinderPattern first;
    public final FinderPattern second;
    public final FinderPattern third;

    public TripleHolder(FinderPattern[] patterns) {
        this.first = patterns[0];
        this.second = patterns[1];
        this.third = patterns[2];
    }

    public FinderPattern getFirst() {
        return first;
    }

    public FinderPattern getSecond() {
        return second;
    }

    public FinderPattern getThird() {
        return third;
    }
}
