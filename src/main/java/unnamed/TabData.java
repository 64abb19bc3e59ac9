package unnamed;

import android.view.View;

import com.ralreno.oncon.R;

/**
 * What a main tab shows and does: its title, icon, text color and layout (set by the apply...Style
 * method of its kind), its tag and, for link tabs, the link it opens.
 */
public class TabData {

    public String title;
    public String tag;
    public int layoutRes = R.layout.main_tab_item;
    public int iconName = R.drawable.main_tab_web;
    public int textColorName = R.color.font_label;
    /** A string resource that replaces the title, 0 for none. */
    public int textSkinName;
    public String linkUrl;
    public String linkType;
    public String linkParam;
    public boolean skipBindCheck;
    public View.OnClickListener clickListener;

    private void applyStyle(int icon) {
        layoutRes = R.layout.main_tab_item;
        iconName = icon;
        textColorName = R.color.font_label;
    }

    public void applyWebStyle() {
        applyStyle(R.drawable.main_tab_web);
    }

    public void applyWeb2Style() {
        applyStyle(R.drawable.main_tab_web2);
    }

    public void applyWeb3Style() {
        applyStyle(R.drawable.main_tab_web3);
    }

    public void applyWeb4Style() {
        applyStyle(R.drawable.main_tab_web4);
    }

    public void applyWeb5Style() {
        applyStyle(R.drawable.main_tab_web5);
    }

    public void applyWeb9Style() {
        applyStyle(R.drawable.main_tab_web9);
    }

    public void applyTextInputStyle() {
        applyStyle(R.drawable.main_tab_text_input);
    }

    public void applyDeskPhoneStyle() {
        applyStyle(R.drawable.main_tab_desk_phone);
    }

    public void applyContactsStyle() {
        applyStyle(R.drawable.main_tab_contacts);
    }

    public void applyCustomJumpStyle() {
        applyStyle(R.drawable.main_tab_custom_jump);
    }

    public void applyCustomPageStyle() {
        applyStyle(R.drawable.main_tab_custom_page);
    }

    public void applyMobileSmsStyle() {
        applyStyle(R.drawable.main_tab_mobile_sms);
    }

    public void applyCallReminderStyle() {
        applyStyle(R.drawable.main_tab_call_reminder);
    }

    public void applyPhoneCallStyle() {
        applyStyle(R.drawable.main_tab_phone_call);
    }

    public void applyClientSettingsStyle() {
        applyStyle(R.drawable.main_tab_client_settings);
    }

    public void applyUserFeedbackStyle() {
        applyStyle(R.drawable.main_tab_user_feedback);
    }

    public void applyAboutStyle() {
        applyStyle(R.drawable.main_tab_about);
    }

    public void applyPublishNoticeStyle() {
        applyStyle(R.drawable.main_tab_publish_notice);
    }

    public void applyTaskManagementStyle() {
        applyStyle(R.drawable.main_tab_task_management);
    }

    public void applyNoticeListStyle() {
        applyStyle(R.drawable.main_tab_notice_list);
    }
}
