package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.RegisterActivity1;
import com.ralreno.oncon.activity.RegisterActivity2;
import com.ralreno.oncon.activity.RegisterActivity3;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Store;
import unnamed.ImManager;

/** A7: register a new mobile by SMS code, set nickname and password, sign in with them and chat over IM. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    private static final String MOBILE = "13700000009";

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void registerByCodeThenSignIn() throws Exception {
        LoginActivity login = Jobs.loginScreen("", "");
        Jobs.click(login, R.id.login_Btn_register);
        RegisterActivity1 step1 = Jobs.follow(login, RegisterActivity1.class);
        Jobs.type(step1, R.id.mobile_ET, MOBILE);
        Jobs.click(step1, R.id.next);
        RegisterActivity2 step2 = Jobs.follow(step1, RegisterActivity2.class);

        Jobs.type(step2, R.id.check_code_ET, AccountJobs.wrongCode(MOBILE));
        Jobs.click(step2, R.id.confirm);
        AccountJobs.toast("Wrong verification code");
        Jobs.type(step2, R.id.check_code_ET, AccountJobs.sentCode(MOBILE));
        Jobs.click(step2, R.id.confirm);
        // the latest dialog may still be the request's progress dialog, whose hidden button does nothing
        String registered = step2.getString(R.string.register_register_success_and_login);
        Jobs.waitFor("the registered dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && registered.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RegisterActivity3 step3 = Jobs.follow(step2, RegisterActivity3.class);

        Jobs.type(step3, R.id.nickname_ET, "Zhao Liu");
        Jobs.type(step3, R.id.password_ET, "newpass1");
        Jobs.type(step3, R.id.confirm_password_ET, "newpass2");
        Jobs.click(step3, R.id.next);
        AccountJobs.toast(step3.getString(R.string.do_not_match));
        Jobs.type(step3, R.id.confirm_password_ET, "newpass1");
        Jobs.click(step3, R.id.next);
        Jobs.follow(step3, FragmentMainActivity.class);
        Jobs.waitFor("the new account's IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send(MOBILE, "reg-0001", "welcome Zhao");
            Jobs.waitFor("li's text stored", () -> IMDataDB.getInstance().queryMessageOfThreadById("13900000001", "reg-0001") != null);
            Jobs.waitFor("the app's arrival feedback", () -> li.got("server_feedback_client_msg@@@ralreno-oncon@@@v1.0"));
        }

        JSONObject account = Store.account(MOBILE);
        assertEquals("Zhao Liu", account.optString("nickname"));
        assertEquals("newpass1", account.optString("password"));
        List<JSONObject> logins = Store.requests("m1_contact_login");
        assertEquals("newpass1", logins.get(logins.size() - 1).optString("password"));
    }
}
