package unnamed;

import com.ralreno.oncon.weex.adapter.WeexHttpAdapter;
import com.ralreno.oncon.weex.adapter.WeexJSExceptionAdapter;
import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * The adapters the weex engine is set up with: image loading, rich-text images, HTTP, script
 * errors and web sockets.
 */
public class WeexConfig {

    public final IWXImgLoaderAdapter imageAdapter;
    public final IDrawableLoader richtextImageAdapter;
    public final WeexHttpAdapter httpAdapter;
    public final WeexJSExceptionAdapter jsExceptionAdapter;
    public final WebSocketAdapterFactory webSocketAdapterFactory;

    private WeexConfig(Builder b) {
        imageAdapter = b.imageAdapter;
        richtextImageAdapter = b.richtextImageAdapter;
        httpAdapter = b.httpAdapter;
        jsExceptionAdapter = b.jsExceptionAdapter;
        webSocketAdapterFactory = b.webSocketAdapterFactory;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imageAdapter;
        private IDrawableLoader richtextImageAdapter;
        private WeexHttpAdapter httpAdapter;
        private WeexJSExceptionAdapter jsExceptionAdapter;
        private WebSocketAdapterFactory webSocketAdapterFactory;

        public Builder withImageAdapter(IWXImgLoaderAdapter adapter) {
            imageAdapter = adapter;
            return this;
        }

        public Builder withRichtextImageAdapter(IDrawableLoader adapter) {
            richtextImageAdapter = adapter;
            return this;
        }

        public Builder withHttpAdapter(WeexHttpAdapter adapter) {
            httpAdapter = adapter;
            return this;
        }

        public Builder withJsExceptionAdapter(WeexJSExceptionAdapter adapter) {
            jsExceptionAdapter = adapter;
            return this;
        }

        public Builder withWebSocketAdapterFactory(WebSocketAdapterFactory factory) {
            webSocketAdapterFactory = factory;
            return this;
        }

        public WeexConfig build() {
            return new WeexConfig(this);
        }
    }
}
