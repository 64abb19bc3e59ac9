package unnamed;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureCheckerTest {

    @Test
    public void noFingerprintOrAnotherOneIsNeverValid() {
        Application app = RuntimeEnvironment.getApplication();
        // The build holds no fingerprint, so the start screen must refuse to go on.
        assertFalse(new SignatureChecker(app, app.getString(com.ralreno.oncon.R.string.app_sha1_key)).isValid());
        assertFalse(new SignatureChecker(app, "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF:00:11:22:33").isValid());
    }
}
