package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.ModifyNickActivity;
import com.ralreno.oncon.activity.MyQRCodeActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.SettingAreaActivity;
import com.ralreno.oncon.activity.SettingRecGoodsActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** D1: More → my info: nickname, sex and area are stored by the server and shown again; my QR code and the head picture picker open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    private static SelfInfoActivity selfInfo(FragmentMainActivity main) {
        AccountJobs.moreTab(main);
        Jobs.click(main, R.id.more_personInfo);
        return Jobs.follow(main, SelfInfoActivity.class);
    }

    @Test
    public void nicknameAndSexAreStoredAndShownAgain() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        SelfInfoActivity info = selfInfo(main);
        Jobs.waitFor("the nickname", () -> "Zhang San".equals(AccountJobs.text(info, R.id.nickname)));

        Jobs.click(info, R.id.nickname_layout);
        ModifyNickActivity nick = Jobs.follow(info, ModifyNickActivity.class);
        Jobs.type(nick, R.id.nickname, "");
        Jobs.click(nick, R.id.common_title_TV_right);
        AccountJobs.toast(nick.getString(R.string.my_modifynick_fail_null));
        Jobs.type(nick, R.id.nickname, "Zhang Three");
        Jobs.click(nick, R.id.common_title_TV_right);
        Jobs.waitFor("the nickname screen to close", nick::isFinishing);
        assertEquals("Zhang Three", Store.account("13800000000").optString("nickname"));

        Jobs.click(info, R.id.more_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Jobs.waitFor("the sex shown", () -> "Female".equals(AccountJobs.text(info, R.id.sex_value)));
        assertEquals("2", Store.account("13800000000").optString("sex"));

        Jobs.click(info, R.id.more_area);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        SettingAreaActivity area = Jobs.open(SettingAreaActivity.class, pick.intent);
        ListView areas = area.findViewById(R.id.area_list);
        areas.performItemClick(null, 1, 1);
        shadowOf(info).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        Jobs.waitFor("the area shown", () -> "Shanghai".equals(AccountJobs.text(info, R.id.area_value)));
        assertEquals("021", Store.account("13800000000").optString("district"));

        Jobs.click(info, R.id.more_address);
        SettingRecGoodsActivity addresses = Jobs.follow(info, SettingRecGoodsActivity.class);
        ListView list = addresses.findViewById(R.id.rec_goods_list);
        Jobs.waitFor("the two addresses", () -> list.getAdapter().getCount() == 2);
        assertEquals("Zhang San  13800000000\n8 River Road", list.getAdapter().getItem(1));

        Jobs.click(info, R.id.more_qrcode);
        assertEquals(MyQRCodeActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        Jobs.click(info, R.id.head_layout);
        assertEquals(FriendCicleSelectImageActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SelfInfoActivity again = selfInfo(main);
        assertEquals("Zhang Three", AccountJobs.text(again, R.id.nickname));
        Jobs.waitFor("the sex shown again", () -> "Female".equals(AccountJobs.text(again, R.id.sex_value)));
        assertEquals("Shanghai", AccountJobs.text(again, R.id.area_value));
    }

    @Test
    public void seededSexAndAreaAreShownInMyInfoAndTheQrCard() {
        FragmentMainActivity main = Jobs.login("13900000001", "secret2", FragmentMainActivity.class);
        SelfInfoActivity info = selfInfo(main);
        Jobs.waitFor("the sex shown", () -> "Female".equals(AccountJobs.text(info, R.id.sex_value)));
        assertEquals("Tianjin", AccountJobs.text(info, R.id.area_value));
        Jobs.click(info, R.id.more_qrcode);
        MyQRCodeActivity card = Jobs.follow(info, MyQRCodeActivity.class);
        Jobs.waitFor("the area on the card", () -> "Tianjin".equals(AccountJobs.text(card, R.id.qrcode_tel_v)));
    }
}
