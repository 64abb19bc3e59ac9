/*
 * Builds the prompt shown while no account is entered: a tip line and four role buttons, each
 * given a title, icon and click action, with a description line in one of the two setups.
 * Construction runs initViews, which inflates the layout, looks up the five child views and
 * creates the AccountController. It then picks one of two setup methods by comparing the running
 * package name. Each button title is two separately colored parts joined into one
 * SpannableStringBuilder. The short setup hides every description and the tip, and sends the last
 * two buttons to other pages than the full setup does.
 */
package com.ralreno.oncon.app.team;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;

import unnamed.AccountController;

/**
 * The four button fields are cast to NoEnterAccountPromptViewBtn, so the inflated layout must
 * declare btn1 to btn4 with that class, or initViews throws ClassCastException.
 */
public class NoEnterAccountPromptView extends RelativeLayout {

    /**
     * Only its visibility is set in this class. The short setup always hides it, and the full
     * setup hides it when its string resource is empty.
     */
    public TextView tipText;
    public NoEnterAccountPromptViewBtn adminBtn;
    public NoEnterAccountPromptViewBtn employeeBtn;
    public NoEnterAccountPromptViewBtn customerBtn;
    public NoEnterAccountPromptViewBtn joinBtn;
    /**
     * One controller per prompt, built from the view's context. The admin and employee listeners
     * use it in both setups, and the last two buttons use it in the short setup, while the full
     * invite-code button calls a static method instead.
     */
    public AccountController helper;

    /**
     * Every constructor calls initViews right after super, so a view made in code or inflated from
     * XML gets the same children and listeners.
     */
    public NoEnterAccountPromptView(Context context) {
        super(context);
        initViews();
    }

    public NoEnterAccountPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NoEnterAccountPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * This four-argument super constructor exists only from API 21 on.
     */
    public NoEnterAccountPromptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates with this view as root and attaches, so the layout's children become children of
     * this view and findViewById on it can find them. Each NoEnterAccountPromptViewBtn runs its
     * own initViews in its constructor during this inflate, so its icon, title and content fields
     * are already set when the setup methods use them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_noenteraccount_popupwindow, this);
        tipText = (TextView) findViewById(R.id.content2);
        adminBtn = (NoEnterAccountPromptViewBtn) findViewById(R.id.btn1);
        employeeBtn = (NoEnterAccountPromptViewBtn) findViewById(R.id.btn2);
        customerBtn = (NoEnterAccountPromptViewBtn) findViewById(R.id.btn3);
        joinBtn = (NoEnterAccountPromptViewBtn) findViewById(R.id.btn4);
        helper = new AccountController(getContext());
        // This app variant uses the shorter button set
        if(getContext().getPackageName().equals("com.ralreno.xingfugaoxin")) {
            setupShortButtons();
        }else {
            setupFullButtons();
        }
    }

    /**
     * Gives each of the four buttons a two-color title, a description string and an icon. Admin
     * and employee clicks go through helper, the invite-code click goes through a static call, and
     * the last button switches tabs.
     */
    private void setupFullButtons() {
        {
            String content2 = getResources().getString(R.string.app_team_noenter_account_popwindow_content2);
            // TextUtils.isEmpty is true for both null and zero length, so an empty string resource
            // hides the tip instead of leaving a blank line.
            if(TextUtils.isEmpty(content2)) {
                tipText.setVisibility(GONE);
            }else {
                tipText.setVisibility(VISIBLE);
            }
        }
        {
            // The prefix and the role word each get a ForegroundColorSpan over their own full
            // length, from 0 to length(), so the two words keep different colors once they are
            // joined.
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_admin);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_admin_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Appending a Spanned copies its text and spans onto the end of the first builder, and
            // only that first builder is passed to the title.
            header1Part1.append(header1Part2);

            adminBtn.title.setText(header1Part1);
            adminBtn.content.setText(R.string.app_team_noenter_account_popwindow_admin_content);
            adminBtn.icon.setImageResource(R.drawable.ic_noenter_admin);
            adminBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.openNoAccountAdminPage(getContext());
                }
            });
        }
        {
            // Same pattern as the admin title, with the employee word and color.
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_employee);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_employee_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            employeeBtn.title.setText(header1Part1);
            employeeBtn.content.setText(R.string.app_team_noenter_account_popwindow_employee_content);
            employeeBtn.icon.setImageResource(R.drawable.ic_noenter_employee);
            employeeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.openNoAccountEmployeePage(getContext());
                }
            });
        }
        {
            // Here the prefix takes the customer color and the invite-code part takes the color
            // used for the prefix in the other titles.
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_input);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_customer_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_enter_invite_code);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            customerBtn.title.setText(header1Part1);
            customerBtn.content.setText(R.string.app_team_noenter_account_popwindow_customer_content);
            customerBtn.icon.setImageResource(R.drawable.ic_noenter_customer);
            customerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Static call, so this click does not depend on helper.
                    AccountController.openInviteCodePage(getContext());
                }
            });
        }
        {
            // The last button's title pairs a join prefix with a conf word, each with its own
            // color resource.
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_join);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_join_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_conf);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_conf_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            joinBtn.title.setText(header1Part1);
            joinBtn.content.setText(R.string.app_team_noenter_account_popwindow_conf_content);
            joinBtn.icon.setImageResource(R.drawable.ic_noenter_conf);
            joinBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab switch happens only when this view's context is a
                    // FragmentMainActivity. In any other context the click does nothing.
                    if (getContext() instanceof FragmentMainActivity) {
                        FragmentMainActivity activity = (FragmentMainActivity) getContext();
                        activity.selectConfTab();
                    }
                }
            });
        }
    }
    /**
     * Keeps the same admin and employee titles, icons and pages as the full setup, but hides the
     * tip and every description line. The third and fourth titles use the shared prefix with btn3
     * and btn4 parts. Both of those clicks go to helper pages, and the fourth button also gets its
     * own icon.
     */
    private void setupShortButtons() {
        // Hidden without checking its string, unlike the full setup.
        tipText.setVisibility(GONE);

        {
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_admin);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_admin_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            adminBtn.title.setText(header1Part1);
            // GONE takes the description out of the layout entirely, so each button shows only its
            // icon and title.
            adminBtn.content.setVisibility(GONE);
            adminBtn.icon.setImageResource(R.drawable.ic_noenter_admin);
            adminBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.openNoAccountAdminPage(getContext());
                }
            });
        }
        {
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_employee);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_employee_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            employeeBtn.title.setText(header1Part1);
            employeeBtn.content.setVisibility(GONE);
            employeeBtn.icon.setImageResource(R.drawable.ic_noenter_employee);
            employeeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.openNoAccountEmployeePage(getContext());
                }
            });
        }
        {
            // The third and fourth titles reuse the same prefix and prefix color as the first two,
            // followed by role parts taken from the btn3 and btn4 resources.
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_btn3_part2);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_btn3_part2_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            customerBtn.title.setText(header1Part1);
            customerBtn.content.setVisibility(GONE);
            customerBtn.icon.setImageResource(R.drawable.ic_noenter_customer);
            customerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the full setup's static invite-code call with a page opened through
                    // helper.
                    helper.openNoAccountIamPage(getContext());
                }
            });
        }
        {
            String header1 = getResources().getString(R.string.app_team_noenter_account_popwindow_iam);
            SpannableStringBuilder header1Part1 = new SpannableStringBuilder(header1);
            header1Part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_iam_text)), 0, header1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String header2 = getResources().getString(R.string.app_team_noenter_account_popwindow_btn4_part2);
            SpannableStringBuilder header1Part2 = new SpannableStringBuilder(header2);
            header1Part2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_team_noenter_account_popwindow_btn4_part2_text)), 0, header2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            header1Part1.append(header1Part2);

            joinBtn.title.setText(header1Part1);
            joinBtn.content.setVisibility(GONE);
            joinBtn.icon.setImageResource(R.drawable.ic_noenter_role4);
            joinBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the full setup's tab switch, so this click works whatever the
                    // context type.
                    helper.openNoAccountIamPage4(getContext());
                }
            });
        }
    }
}
