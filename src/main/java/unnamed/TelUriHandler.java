package unnamed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TelParsedResult;

/**
 * tel:xxxxxx
 */

public final class TelUriHandler extends ResultParser {

    @Override
    public TelParsedResult parse(Result scanResult) {
        String url = getMassagedText(scanResult);
        // Only "tel:" and "TEL:" are accepted. Mixed case such as "Tel:" returns null.
        if (!url.startsWith("tel:") && !url.startsWith("TEL:")) {
            return null;
        }
        // Normalizes the scheme so the returned url always starts with "tel:".
        if (url.startsWith("TEL:")) {
            url = "tel:" + url.substring(4);
        }
        // The number is the text between the scheme and the first '?'. For example, "tel:123?x=1"
        // gives "123".
        int qmIdx = url.indexOf('?', 4);
        String num = qmIdx < 0 ? url.substring(4) : url.substring(4, qmIdx);
        return new TelParsedResult(num, url, null);
    }
}
