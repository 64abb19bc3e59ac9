package unnamed;

import com.bumptech.glide.request.RequestOptions;

/** The request options AppRequestManager keeps (what Glide's generated options class is). */
public class AppRequestOptions extends RequestOptions {
}
