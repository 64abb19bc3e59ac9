package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsManagerTest {

    @Test
    public void storedValuesReadBackAndWrongTypeGivesDefault() {
        SharedPrefsManager prefs = new SharedPrefsManager(RuntimeEnvironment.getApplication());
        prefs.putLong("stats", "last_upload", 42L);
        prefs.putString("stats", "name", "alice");
        assertEquals(42L, prefs.getLong2("stats", "last_upload", -1L));
        assertEquals("alice", prefs.getString2("stats", "name", null));
        // a value stored under another type falls back to the default
        assertEquals(-1L, prefs.getLong2("stats", "name", -1L));
    }
}
