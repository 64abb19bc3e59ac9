package unnamed;

import com.ralreno.oncon.data.NickNameBean;

/**
 * Told the nickname of a number once it has been loaded.
 */
public interface NickNameCallback {
    void onLoaded(NickNameBean bean);
}
