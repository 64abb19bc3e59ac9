package unnamed;

import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

/** Server addresses of shared files: the file server's download address (from the server list login returns). */
public class ServerConfig {

    public static String getFileBaseUrl() {
        return FastdfsHttp.DOWNLOAD_URL;
    }
}
