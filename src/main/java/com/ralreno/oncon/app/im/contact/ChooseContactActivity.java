/*
 * Lets the user type a phone number and send an invite SMS whose text comes from a server template
 * cached in the settings store. onCreate sets the search bar up as a numeric phone field and
 * starts loading the template. Clicks on the title bar and the send button then read smsContent.
 * The load fills it either at once from the cache or later in the request callback.
 */
package com.ralreno.oncon.app.im.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.widget.SearchBar;

import unnamed.ApiResult;
import unnamed.NetworkRequestManager;
import unnamed.SmsSender;

public class ChooseContactActivity extends BaseActivity {

    public SearchBar searchBar;
    public String smsContent;

    public void initViews() {

    }

    private void loadSmsContent() {
        long sp = MyApplication.getApplicationInstance().settingsStore.getSmsTemplateTime();
        // reuse the cached template for one day
        if (sp > 0 && System.currentTimeMillis() - sp < 86400000L) {
            smsContent = MyApplication.getApplicationInstance().settingsStore.getSmsTemplateContent();
        } else {
            NetworkRequestManager networkRequestManager = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    // On any failure the bundled default text is used but nothing is stored, so
                    // the next visit asks the server again.
                    if (result == null || result.getStatus() == null || !result.isSuccess()) {
                        smsContent = getString(R.string.group_invite_sms_content);
                    } else {
                        SMSTemplateData sMSTemplateData = (SMSTemplateData) result.getData();
                        // The cached text is the template text and its link joined by one space,
                        // and saving the current time restarts the one-day window.
                        smsContent = sMSTemplateData.text + " " + sMSTemplateData.href;
                        MyApplication.getApplicationInstance().settingsStore.setSmsTemplateContent(smsContent);
                        MyApplication.getApplicationInstance().settingsStore.setSmsTemplateTime(Long.valueOf(System.currentTimeMillis()));
                    }
                }
            });

            // The request is keyed by the stored account and its callback runs later, so without a
            // fresh cache smsContent stays unset until it finishes.
            networkRequestManager.fetchSmsTemplate(MyApplication.getApplicationInstance().settingsStore.getAccount(), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initSearchBar, which looks up R.id.search_bar in it.
        setContentView(R.layout.activity_choose_contact);
        initSearchBar();
        initViews();
        loadSmsContent();
    }

    private void initSearchBar() {
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.searchIcon.setImageResource(R.drawable.icon_input_phone_number);
        searchBar.searchInput.setHint(R.string.hint_input_phone);
        searchBar.searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            Intent it = new Intent(this, ContactMsgCenterActivity.class);
            it.putExtra("smsContent", smsContent);
            it.putExtra("launch",9);
            startActivity(it);
        } else if (id == R.id.btn_tell_ta) {
            String phone = searchBar.searchInput.getText().toString();
            // A blank or whitespace-only number shows the hint as a toast instead of sending; a
            // non-blank number is passed on untrimmed.
            if (phone.trim().length() == 0) {
                toastToMessage(R.string.hint_input_phone);
                return;
            }
            SmsSender.sendSms(this, phone, smsContent);
        }
    }
}
