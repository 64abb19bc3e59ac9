package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the API jobs and the account jobs rest on: how a result is read back as the API
 * classes fill it, and how the logged-in account survives a restart and a logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiResultAccountDataTest {

    @After
    public void forgetAccountOfThisApplication() {
        // the account singleton holds this test's application; the next test gets its own
        ReflectionHelpers.setStaticField(AccountData.class, "instance", null);
    }

    @Test
    public void resultIsReadAsTheApiClassesFillIt() throws Exception {
        // as BaseApi.parseResponse fills it: status, desc and the parsed body as the one object
        JSONObject body = new JSONObject("{\"status\":\"0\",\"desc\":\"ok\"}");
        ApiResult parsed = new ApiResult();
        parsed.setStatus(body.getString("status"));
        parsed.setMessage(body.getString("desc"));
        parsed.setObjects(new Object[]{body});
        assertTrue(parsed.isSuccess());
        assertEquals("0", parsed.getCode());
        assertEquals("ok", parsed.getDesc());
        assertSame(body, parsed.getData());
        assertSame(body, parsed.getObj());

        // a client then replaces the data with its list, as one element of an Object[]
        List<String> list = new ArrayList<String>();
        parsed.setData(new Object[]{list});
        assertSame(list, parsed.getData());
        assertSame(list, parsed.getObj());

        // a String[] stays the data itself; an upload keeps its url as data and its id as object
        ApiResult upload = new ApiResult();
        upload.setStatus("0");
        upload.setObjects(new Object[]{"file-id"});
        upload.setData("http://localhost/f");
        assertEquals("http://localhost/f", upload.getData());
        assertEquals("file-id", upload.getObj());
        ApiResult pair = new ApiResult();
        pair.setData(new String[]{"a", "b"});
        assertEquals("a", ((String[]) pair.getData())[0]);

        // any status but "0" is a failure, and so is none
        ApiResult failed = new ApiResult();
        assertFalse(failed.isSuccess());
        failed.setCode("44007");
        assertFalse(failed.isSuccess());
        assertEquals("44007", failed.getStatus());
    }

    @Test
    public void accountReadsBackAfterRestartAndLogoutKeepsTheLastAccount() {
        Application app = RuntimeEnvironment.getApplication();
        AccountData account = AccountData.getInstance();
        account.setUsername("alice");
        account.setBindphonenumber("13800000000");
        account.setPassword("secret");
        account.setLoginType("0");

        // a new instance (the app restarted) reads the same account from the preferences
        AccountData restarted = new AccountData(app);
        assertEquals("alice", restarted.getUsername());
        assertEquals("13800000000", restarted.getBindphonenumber());
        assertEquals("0", restarted.getLoginType());
        // the per-account preferences are those of the logged-in user
        new AccountPreferences(app).setAccountOrNumber("alice-number");
        assertEquals("alice-number", app.getSharedPreferences("alice.perf", 0).getString("accountOrNumber", ""));

        // logout forgets the current account but keeps the last one for the login screen
        account.clearCurrAcc();
        assertEquals("", restarted.getUsername());
        assertEquals("", restarted.getPassword());
        assertEquals("alice", restarted.getLastUsername());
        assertEquals("13800000000", restarted.getLastBindphonenumber());
        assertEquals("", new AccountPreferences(app).getAccountOrNumber());

        account.clearLastAcc();
        assertEquals("", restarted.getLastUsername());
    }
}
