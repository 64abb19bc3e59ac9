/*
 * Shows one contact's profile: name or address-book remark, avatar, gender, company and real-name
 * rows, staff fields, friend-circle thumbnails, and buttons to chat, invite or add and remove the
 * contact. setValues reads the person from the intent and starts several lookups: relation,
 * registration state, space pictures, enterprise info, staff info and user detail. Their results
 * come back as message codes to FriendDetailHandler, which updates the views on the thread that
 * built the activity. setValues uses the helpers from initController and the views from initViews,
 * so both must run before it. setListeners registers contactChangeListener, and onDestroy removes
 * it.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonEnterInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PersonInfoLoader;
import com.ralreno.oncon.data.UserDetailInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.UserDetailInfoHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;
import com.ralreno.oncon.data.enterprisecontact.StaffInfoItem;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppController;
import unnamed.CallDialer;
import unnamed.ContactNameResolver;
import unnamed.ShareHelper;
import unnamed.AppLifecycleManager;
import unnamed.EnterpriseApiClient;
import unnamed.ImDataManager;
import unnamed.EnterpriseRequest;
import unnamed.RosterRegistry;
import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.ApiVersions;
import unnamed.BaseClient;
import unnamed.MobileListAdapter;
import unnamed.FriendCircleClient;
import unnamed.ApiResult;
import unnamed.NetworkUtils2;
import unnamed.FriendManager;
import unnamed.AvatarLoader;
import unnamed.AdvertiseImage;

/**
 * 好友的基本资料界面
 */
public class FriendDetailBaseActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback, RosterRegistry.RegistrationChangeListener {

    /**
     * Message codes handled by FriendDetailHandler; the trailing comments give the intended
     * meaning, and the handler's cases show what each one actually displays.
     */
    public static final int A0 = 8;// 取消关注成功
    public static final int B0 = 9;// 取消关注失败
    public static final int C0 = 11;// 关注失败
    public static final int D0 = 12;// 取消关注失败
    public static final int E0 = 13;// 个人空间图片
    public static final int F0 = 18;// 传递adapter
    public static final int G0 = 19;// 企业信息（性别）
    public static final int H0 = 20;// 员工信息
    public static final int I0 = 21;// 好友详情
    /**
     * S is the request code for the remark editor and is checked in onActivityResult. T asks for a
     * head image refresh, U means registered, and V and W mean not registered. X carries an invite
     * ApiResult, Y and Z report adding an attention, and the remaining codes are the ones listed
     * above.
     */
    public static final int S = 1001, T = 0, U = 1, V = 2, W = 3, //
            X = 5, Y = 6, Z = 7;

    /**
     * mobile is the key for almost every lookup on this screen, and it is set once in setValues.
     * enterCode may start empty and be filled later by the enterprise info loaders.
     */
    public String externalSource, mobile, enterName, enterCode;
    /**
     * Holds RosterRegistry.REGISTERED or UNREGISTERED after queryRelationState or
     * onRegistrationChanged and stays null before that. The right title button only opens settings
     * when this holds REGISTERED.
     */
    public String relationState;
    /**
     * Defaults to 1 until the relation callback stores the real code. The V and W cases offer an
     * invite only when this is 0, and the F0 case marks the adapter as a friend when the code is
     * 0.
     */
    public int relationCode = 1;
    public TitleView titleView;
    public HeadImageView headImage;
    public TextView nameText, enterNameText, sexText, inviteText;
    public TextView chatOrInviteButton;
    public ImageView addTopContactButton, enterIcon, remarkEditButton;
    public LinearLayout chatOrInviteLayout, labelLayout, subContentLayout,
            userDetailLayout;

    public LinearLayout domainLayout; // 个人空间
    public ImageView fcItem1, fcItem2, fcItem3; // 朋友圈个人空间图片
    public ListView mobileListView;
    public MobileListAdapter adapter;

    public PersonInfoData personInfo;
    /**
     * The address-book entry whose mobile matches, or null when the person is not saved there. Its
     * presence decides the add/remove icon, whether a remark is shown, and which branch the add
     * button takes.
     */
    public LinkManFriend linkManFriend;
    public MemberHelper memberHelper;
    public UserDetailInfoHelper userDetailHelper;
    /**
     * Copied from the group member record, or set to fixed placeholder strings when no member
     * matches the mobile.
     */
    public String memberEnterCode, memberDeptId, memberEmpId;

    public NetworkUtils2 avatarGate;
    public FriendCircleClient contactLoader;

    public FriendManager contactController;
    public CallDialer friendCircleHelper;
    public ContactNameResolver friendInfoLoader;
    public EnterpriseRequest userDetailLoader;

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * posted from the worker threads below are handled on that creating thread's Looper.
     */
    public FriendDetailHandler messageHandler = new FriendDetailHandler(this);

    public View scrollView;

    /**
     * When true, the title back button starts the app's main intent instead of finishing.
     */
    public boolean fromOutside = false;

    /**
     * Creates the helpers that setValues and the click handlers rely on. Both database helpers are
     * scoped to the logged-in username.
     */
    public void initController() {
        contactController = new FriendManager(this);
        friendCircleHelper = new CallDialer(this);
        avatarGate = new NetworkUtils2(this);
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        // The completion callback is empty; results of getSpacePics are read synchronously in
        // loadHeadAvatars.
        contactLoader = new FriendCircleClient(this, new BaseClient.Callback() {
            @Override
            public void onFinish() {

            }
        });
        friendInfoLoader = ImDataManager.getInstance().getContactNameResolver();
        userDetailLoader = new EnterpriseRequest(this);
        userDetailHelper = new UserDetailInfoHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Looks up every view used later, so it must run before setValues, setListeners and any
     * handler message.
     */
    public void initViews() {
        scrollView = findViewById(R.id.scrollview);
        remarkEditButton = (ImageView) findViewById(R.id.detail_remark_edit);
        titleView = (TitleView) findViewById(R.id.title);
        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        chatOrInviteLayout = (LinearLayout) findViewById(R.id.friend_detail_TV_ChatOrInvite_layout);
        chatOrInviteButton = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);
        labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
        subContentLayout = (LinearLayout) findViewById(R.id.subcontent_ll);
        userDetailLayout = (LinearLayout) findViewById(R.id.user_detail_ll);
        inviteText = (TextView) findViewById(R.id.InviteText_TV);

        if (AppConfig.TITLE_RIGHT_ENABLED) {
            titleView.setRightImgVisible(true);
        } else {
            titleView.setRightImgVisible(false);
        }

        mobileListView = (ListView) findViewById(R.id.friend_detail_LV_mobile);
        domainLayout = (LinearLayout) findViewById(R.id.person_domain);
        // The personal space row appears only when the friend circle feature is on and the
        // configured server code is not the literal checked here.
        if (AppConfig.FRIEND_CIRCLE_ENABLED) {
            if ("9999".equals(MyApplication.getApplicationInstance().settingsStore.getServerCode())) {
                domainLayout.setVisibility(View.GONE);
            } else {
                domainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            domainLayout.setVisibility(View.GONE);
        }
        fcItem1 = (ImageView) findViewById(R.id.fc_item_item1);
        fcItem2 = (ImageView) findViewById(R.id.fc_item_item2);
        fcItem3 = (ImageView) findViewById(R.id.fc_item_item3);
        addTopContactButton = (ImageView) findViewById(R.id.friend_detail_add_Top_contact);
        sexText = (TextView) findViewById(R.id.detail_sex);
        enterIcon = (ImageView) findViewById(R.id.detail_entername_ic);
        enterNameText = (TextView) findViewById(R.id.detail_entername);

    }

    /**
     * The space row passes the mobile, the name and both avatar URLs to the space screen, so
     * personInfo must already be set when it is tapped.
     */
    public void setListeners() {
        domainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(FriendDetailBaseActivity.this, UI_MyDomainActivity.class);
                it.putExtra("domain_mobile", mobile);
                it.putExtra("domain_name", personInfo.name);
                it.putExtra("avatar_url", personInfo.avatarUrl);
                it.putExtra("large_avatar_url", personInfo.largeAvatarUrl);
                startActivity(it);
            }
        });

        // Registered on FriendManager and removed in onDestroy. Skipping either side leaves
        // contact changes unheard or keeps a listener pointing at a finished activity.
        FriendManager.addListener(contactChangeListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds personInfo from the "person" extra, or from a "memberToDetail" extra, or leaves it
     * empty. It then derives mobile and fires the lookups. Each asynchronous result comes back
     * through messageHandler except the gender and user detail cache reads, which show at once.
     */
    public void setValues() {
        if (getIntent().hasExtra("person")) {
            personInfo = (PersonInfoData) getIntent().getSerializableExtra("person");
            // 用户的企业编码
            enterCode = personInfo.enter_code;
        } else {
            // With neither extra, personInfo stays empty, mobile is empty, and the relation and
            // avatar block below is skipped.
            personInfo = new PersonInfoData();
            // 群成员列表进来
            if (getIntent().hasExtra("memberToDetail")) {
                MemberData memberToDetail = (MemberData) getIntent().getSerializableExtra("memberToDetail");
                personInfo.mobile = memberToDetail.mobile;
                personInfo.name = memberToDetail.name;
                personInfo.enter_code = memberToDetail.enter_code;
                enterCode = personInfo.enter_code;
            }
        }

        // Friend-circle entries keep the mobile exactly as given. Other entries go through
        // normalizeMobile, so later lookups and the case-insensitive compares in
        // contactChangeListener use the normalized form.
        if (personInfo.isFriendCircle) {
            mobile = personInfo.mobile;
        } else {
            mobile = StringUtils2.normalizeMobile(personInfo.mobile);
        }

        // 通讯录好友中查询该手机号
        linkManFriend = contactController.findByMobile(mobile);
        // Needs linkManFriend from the lookup just above: a non-empty remark wins over
        // personInfo's name.
        refreshDisplayName();

        if (AppConfig.FRIEND_CIRCLE_ENABLED) {
            // 朋友圈
            loadHeadAvatars(mobile);
        }

        // The relation query uses the raw personInfo.mobile, not the normalized mobile. Its
        // callback stores the code and then posts F0, which builds the number list and may start
        // queryRelationState.
        if (!StringUtils2.isEmpty(mobile)) {
            // 查询好友关系
            friendInfoLoader.queryRelation(personInfo.mobile, new ContactNameResolver.RelationCallback() {
                @Override
                public void onRelation(int code) {
                    // 获取好友关系
                    setRelationCode(FriendDetailBaseActivity.this, code);
                    messageHandler.obtainMessage(F0, Integer.valueOf(code))
                            .sendToTarget();
                }
            });

            // 显示头像
            if (!TextUtils.isEmpty(personInfo.avatarUrl)) {
                // A known avatar URL loads through Glide with the qmen placeholder. Otherwise
                // HeadBitmapData is asked for the mobile's head bitmap, and headBitmapLoaded is
                // called back when it arrives.
                FaceHelper.loadPicByGlide(
                        FriendDetailBaseActivity.this,
                        personInfo.avatarUrl, "", R.drawable.qmen, headImage);
            } else {
                headImage.setMobile(mobile);
                HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);
            }
        }

        // 群成员信息
        MemberData member = memberHelper
                .getMemberByMobile(personInfo.mobile);
        // A group member record overrides the display name and supplies enterprise, department and
        // employee ids.
        if (member != null) {
            memberEnterCode = member.enter_code;
            memberDeptId = member.deptid;
            memberEmpId = member.empid;
            personInfo.name = member.name;
        } else {
            memberEnterCode = "phoneenterid";
            memberDeptId = "phonegroupid";
            memberEmpId = "phoneempid";
        }

        // 更新添加好友按钮
        refreshContactButton();

        // 获取信息
        PersonEnterInfoData info = PersonInfoLoader.getInstance().loadPersonPrimaryEnterInfoFromDB(mobile);
        // Cached enterprise info fills enterCode only when the intent did not supply one, and it
        // shows gender straight away. The cached user detail is then shown with an empty string in
        // place of a null enterCode.
        if (info != null) {
            if (TextUtils.isEmpty(enterCode)) {
                enterCode = info.enter_code;
            }
            showGender(info);
        }
        showEnterAndRealName(userDetailHelper.get(mobile, StringUtils2.nullToEmpty(enterCode)));

        // Asks for fresh primary enterprise info. The callback can report other people or other
        // kinds of data, so it acts only when both the mobile and the "personPrimaryEnterInfo"
        // type match.
        PersonInfoLoader.getInstance().loadPersonPrimaryEnterInfo(mobile, true, new PersonInfoLoader.LoadPersonInfoCallback() {
            @Override
            public void personInfoLoaded(String mobile, String behaviorType, Object value) {
                if (TextUtils.equals(FriendDetailBaseActivity.this.mobile, mobile)) {
                    if (TextUtils.equals("personPrimaryEnterInfo", behaviorType)) {
                        if (value instanceof PersonEnterInfoData) {
                            if (TextUtils.isEmpty(enterCode)) {
                                enterCode = ((PersonEnterInfoData) value).enter_code;
                            }
                            messageHandler.obtainMessage(G0, value).sendToTarget();
                        }

                        // Both fetches start after enterCode may have been filled from the fresh
                        // info, so they use the best code known by then. They still run when the
                        // value is not a PersonEnterInfoData.
                        loadUserDetail(FriendDetailBaseActivity.this, personInfo.mobile,
                                StringUtils2.nullToEmpty(enterCode));
                        triggerStaffFetch(FriendDetailBaseActivity.this);
                    }
                }
            }
        });

    }

    /**
     * These static accessors and forwarders expose fields and private methods through an explicit
     * activity argument; the handler and callbacks reach the activity's state through them.
     */
    public static TextView getInviteText(FriendDetailBaseActivity activity) {
        return activity.inviteText;
    }

    public static TextView getChatOrInviteButton(FriendDetailBaseActivity activity) {
        return activity.chatOrInviteButton;
    }

    public static HeadImageView getHeadImage(FriendDetailBaseActivity activity) {
        return activity.headImage;
    }

    public static ListView getDetailListView(FriendDetailBaseActivity activity) {
        return activity.mobileListView;
    }

    public static void triggerRelationQuery(FriendDetailBaseActivity activity) {
        activity.queryRelationState();
    }

    public static int getRelationCode(FriendDetailBaseActivity activity) {
        return activity.relationCode;
    }

    public static int setRelationCode(FriendDetailBaseActivity activity, int code) {
        activity.relationCode = code;
        return code;
    }

    public static FriendDetailHandler getMessageHandler(FriendDetailBaseActivity activity) {
        return activity.messageHandler;
    }

    /**
     * Builds one row for a staff field. A null item gives null, which showStaffFields skips. Only
     * filedtype "2" or "3" shows the arrow, and only those open an app with mobilehtml and baseId
     * on tap; taps on other types do nothing.
     */
    private View createStaffItemView(final StaffInfoItem staffItem) {

        if (staffItem == null) {
            return null;
        }

        FriendDetailContactItemView contactItemView = new FriendDetailContactItemView(FriendDetailBaseActivity.this);
        contactItemView.titleText.setText(staffItem.filedTitle);
        contactItemView.valueText.setText(StringUtils2.nullToEmpty(staffItem.filedValue));
        if (TextUtils.equals("2", staffItem.filedtype)
                || TextUtils.equals("3", staffItem.filedtype)) {
            contactItemView.arrowView.setVisibility(View.VISIBLE);
        }
        contactItemView.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("2", staffItem.filedtype)) {
                    AppController appController = new AppController(FriendDetailBaseActivity.this);
                    appController.openApp(staffItem.mobilehtml, staffItem.baseId);
                } else if (TextUtils.equals("3", staffItem.filedtype)) {
                    AppController appController = new AppController(FriendDetailBaseActivity.this);
                    appController.openApp(staffItem.mobilehtml, staffItem.baseId);
                }
            }
        });
        return contactItemView;
    }

    /**
     * The ids handled here are the title back and right buttons, the chat/invite button and its
     * layout, the head picture, the add/remove contact icon and the remark edit icon. Any other id
     * only goes through super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                if (!fromOutside) {
                    finish();
                } else {
                    startActivity(AppLifecycleManager.getMainIntent(FriendDetailBaseActivity.this));
                }
                break;
            case R.id.common_title_TV_right:
                // Contact settings open only for a registered contact. relationState is null or
                // UNREGISTERED in every other case, so the tap does nothing.
                if (RosterRegistry.REGISTERED.equals(relationState)) {
                    Intent intent = new Intent(FriendDetailBaseActivity.this, ContactDetailRightSettingActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                }
                break;
            case R.id.friend_detail_TV_ChatOrInvite:
            case R.id.friend_detail_TV_ChatOrInvite_layout:
                if (this.chatOrInviteButton != null) {
                    // The button's label acts as its mode. Case U sets it to chat, which opens the
                    // IM message list; V and W set it to invite, which shares the invite template
                    // to the mobile. Any other text does nothing.
                    if (this.chatOrInviteButton.getText().equals(
                            getString(R.string.chat))) {
                        Intent i = new Intent(FriendDetailBaseActivity.this, IMMessageListActivity.class);
                        i.putExtra("data", mobile);
                        i.putExtra("key_contactinfo_name", personInfo.name);
                        startActivity(i);
                    } else if (this.chatOrInviteButton.getText().equals(
                            getString(R.string.invite))) {
                        ShareHelper.getInstance(this).shareTemplate(this.mobile);
                    }
                }
                break;
            case R.id.detail_headpic:
                Intent i = new Intent(FriendDetailBaseActivity.this,
                        HeadBigActivity.class);
                i.putExtra("data", mobile);
                i.putExtra("person", personInfo);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left_top,
                        R.anim.slide_out_left);
                break;
            case R.id.friend_detail_add_Top_contact:
                // The branch follows linkManFriend. The callbacks only flip the icon;
                // linkManFriend itself is updated when contactChangeListener sees the added or
                // deleted entry.
                if (linkManFriend == null) {
                    contactController.addFriend(mobile, personInfo.getName(), new FriendManager.AddCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                setContactButtonState(FriendDetailBaseActivity.this, true);
                            }
                        }
                    });
                } else {
                    contactController.deleteFriend(linkManFriend.id, new FriendManager.DeleteCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                setContactButtonState(FriendDetailBaseActivity.this, false);
                            }
                        }
                    });
                }
                break;
            case R.id.detail_remark_edit:
                Intent iRemark = new Intent(FriendDetailBaseActivity.this, AddLinkmanActivity.class);
                iRemark.putExtra("mode", "edit");
                iRemark.putExtra("data", linkManFriend);
                // Opens the contact editor in edit mode with the current entry, and the result
                // comes back under request code S.
                startActivityForResult(iRemark, S);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the remark editor, the returned "remark" replaces the in-memory remark
        // and the displayed name is recomputed. This expects data and linkManFriend to be
        // non-null.
        if (resultCode == RESULT_OK && requestCode == S) {
            linkManFriend.remark = data.getStringExtra("remark");
            refreshDisplayName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared ShareHelper instance and removes the listener that setListeners
        // registered.
        ShareHelper.clearInstance();
        FriendManager.removeListener(contactChangeListener);
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        // The bitmap argument is not used. Posting T makes the handler call setMobile on headImage
        // again from the handler's thread.
        Message msg = new Message();
        msg.what = T;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onRegistrationsLoaded(List<String[]> list) {
    }

    public static void triggerDisplayNameRefresh(FriendDetailBaseActivity activity) {
        activity.refreshDisplayName();
    }

    // 有备注时显示备注，否则显示姓名
    private void refreshDisplayName() {
        // A non-empty remark wins; otherwise personInfo.getName() is shown. For example, remark
        // "Boss" with name "Li" shows "Boss".
        nameText.setText(linkManFriend != null && !TextUtils.isEmpty(linkManFriend.remark)
                ? linkManFriend.remark : personInfo.getName());
    }

    /**
     * Inner handler that maps each message code to a view update. Some cases use the weakly held
     * activity and others use the enclosing activity directly.
     */
    public class FriendDetailHandler extends Handler {
        public WeakReference<FriendDetailBaseActivity> ref;

        public FriendDetailHandler(FriendDetailBaseActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendDetailBaseActivity activity = ref.get();
            switch (msg.what) {
                case T:
                    FriendDetailBaseActivity.getHeadImage(activity)
                            .setMobile(activity.mobile);
                    break;
                case U:
                    // Registered contact: shows the chat button and hides the invite hint. It
                    // shows the top-contact icon when that feature is on.
                    activity.chatOrInviteLayout.setVisibility(View.VISIBLE);
                    FriendDetailBaseActivity.getChatOrInviteButton(activity).setText(R.string.chat);
                    FriendDetailBaseActivity.getChatOrInviteButton(activity).setClickable(true);
                    FriendDetailBaseActivity.getInviteText(activity).setVisibility(View.GONE);
                    if (AppConfig.TOP_CONTACT_ENABLED) {
                        FriendDetailBaseActivity.getTopContactButton(activity).setVisibility(View.VISIBLE);
                    }
                    // The scan icon goes on the title only when the viewed mobile differs from the
                    // account's bound number and right-title actions are enabled.
                    if (!activity.mobile.equals(AccountData.getInstance().getBindphonenumber()) && AppConfig.TITLE_RIGHT_ENABLED) {
                        FriendDetailBaseActivity.getTitleView(activity).setRightImg(R.drawable.ic_scan);
                    }
                    break;
                case V:
                    // V (unregistered) and W (any other state) behave the same: with relationCode
                    // 0 they show an invite button and hint, and otherwise they hide both.
                    if (FriendDetailBaseActivity.getRelationCode(FriendDetailBaseActivity.this) == 0) {
                        activity.chatOrInviteLayout.setVisibility(View.VISIBLE);
                        FriendDetailBaseActivity.getChatOrInviteButton(activity).setText(R.string.invite);
                        FriendDetailBaseActivity.getChatOrInviteButton(activity).setClickable(true);
                        FriendDetailBaseActivity.getInviteText(activity).setVisibility(View.VISIBLE);
                    } else {
                        activity.chatOrInviteLayout.setVisibility(View.GONE);
                        FriendDetailBaseActivity.getInviteText(activity).setVisibility(View.GONE);
                    }
                    break;
                case W:
                    if (FriendDetailBaseActivity.getRelationCode(FriendDetailBaseActivity.this) == 0) {
                        activity.chatOrInviteLayout.setVisibility(View.VISIBLE);
                        FriendDetailBaseActivity.getChatOrInviteButton(activity).setText(R.string.invite);
                        FriendDetailBaseActivity.getChatOrInviteButton(activity).setClickable(true);
                        FriendDetailBaseActivity.getInviteText(activity).setVisibility(View.VISIBLE);
                    } else {
                        activity.chatOrInviteLayout.setVisibility(View.GONE);
                        FriendDetailBaseActivity.getInviteText(activity).setVisibility(View.GONE);
                    }
                    break;
                case X:
                    // msg.obj must be an ApiResult. The toast joins the invite label with the
                    // success or failure string.
                    if (((ApiResult) msg.obj).isSuccess()) {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.success));
                    } else {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.fail));
                    }

                    break;
                case Y:
                    // Y through D0 all dismiss the progress dialog before toasting. C0 and D0 show
                    // the same failure toast whether or not msg.obj holds text.
                    activity.hideProgressDialog();
                    activity.toastToMessage(R.string.attention_add_suc);
                    break;
                case Z:
                    activity.hideProgressDialog();
                    activity.toastToMessage(R.string.attention_add_fail);
                    break;
                case A0:
                    activity.hideProgressDialog();
                    activity.toastToMessage(R.string.attention_cancel_suc);
                    break;
                case B0:
                    activity.hideProgressDialog();
                    activity.toastToMessage(activity.getString(R.string.cancel_attention)
                            + activity.getString(R.string.fail));
                    break;
                case C0:
                    String json = (String) msg.obj;
                    if (!StringUtils2.isEmpty(json)) {
                        activity.hideProgressDialog();
                        activity.toastToMessage(R.string.attention_add_fail);
                    } else {
                        activity.hideProgressDialog();
                        activity.toastToMessage(R.string.attention_add_fail);
                    }
                    break;
                case D0:

                    String jsonStr = (String) msg.obj;
                    if (!StringUtils2.isEmpty(jsonStr)) {
                        activity.hideProgressDialog();
                        activity.toastToMessage(activity.getString(R.string.cancel_attention)
                                + activity.getString(R.string.fail));
                    } else {
                        activity.hideProgressDialog();
                        activity.toastToMessage(activity.getString(R.string.cancel_attention)
                                + activity.getString(R.string.fail));
                    }
                    break;
                case E0:
                    // Shows one thumbnail slot per image for 0 to 3 images. With more than 3 the
                    // visibility is left as it was, and only the first three load. A null list
                    // hides all three slots.
                    ArrayList<AdvertiseImage> imgs = (ArrayList<AdvertiseImage>) msg.obj;
                    if (imgs != null) {
                        if (imgs.size() == 0) {
                            FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                            FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                            FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        } else if (imgs.size() == 1) {
                            FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                            FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                            FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        } else if (imgs.size() == 2) {
                            FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                            FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                            FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        } else if (imgs.size() == 3) {
                            FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                            FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                            FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this).setVisibility(View.VISIBLE);
                        }

                        // The index picks the slot: 0, 1 and 2 go to fcItem1, fcItem2 and fcItem3.
                        // A null image leaves its slot visible but unloaded.
                        for (int index = 0; index < imgs.size(); index++) {
                            AdvertiseImage img = imgs.get(index);
                            if (img != null) {
                                if (index == 0) {
                                    FriendDetailBaseActivity.loadFcImage(FriendDetailBaseActivity.this, img,
                                            FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this));
                                } else if (index == 1) {
                                    FriendDetailBaseActivity.loadFcImage(FriendDetailBaseActivity.this, img,
                                            FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this));
                                } else if (index == 2) {
                                    FriendDetailBaseActivity.loadFcImage(FriendDetailBaseActivity.this, img,
                                            FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this));
                                }
                            }
                        }
                    } else {
                        FriendDetailBaseActivity.getFcItem1(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        FriendDetailBaseActivity.getFcItem2(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        FriendDetailBaseActivity.getFcItem3(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                    }
                    break;
                case F0:
                    // msg.obj is the relation code from setValues. The adapter always lists the
                    // single personInfo.mobile, and a code of 0 marks it as a friend.
                    Integer code = (Integer) msg.obj;
                    List<String> sList = new ArrayList<>();
                    sList.add(personInfo.mobile);
                    adapter = new MobileListAdapter(FriendDetailBaseActivity.this, sList,
                            personInfo.name);
                    adapter.setFriend(code.intValue() == 0);
                    FriendDetailBaseActivity.getDetailListView(FriendDetailBaseActivity.this).setAdapter(adapter);

                    if (AppConfig.CHAT_INVITE_ENABLED) {
                        // With chat/invite enabled, the buttons are hidden when the account's
                        // bound number occurs inside personInfo.mobile and self-chat is off.
                        // Otherwise the registration lookup runs and ends in U, V or W.
                        if (TextUtils.indexOf(personInfo.mobile, AccountData.getInstance().getBindphonenumber()) > -1
                                && !AppConfig.SELF_CHAT_ENABLED) {
                            chatOrInviteLayout.setVisibility(View.GONE);
                            FriendDetailBaseActivity.getInviteText(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                        } else {
                            FriendDetailBaseActivity.triggerRelationQuery(FriendDetailBaseActivity.this);
                        }
                    } else {
                        chatOrInviteLayout.setVisibility(View.GONE);
                        FriendDetailBaseActivity.getInviteText(FriendDetailBaseActivity.this).setVisibility(View.GONE);
                    }
                    break;
                case G0:
                    PersonEnterInfoData enterInfoData = (PersonEnterInfoData) msg.obj;
                    FriendDetailBaseActivity.displayGender(FriendDetailBaseActivity.this, enterInfoData);
                    break;
                case H0:
                    StaffInfo staffInfo = (StaffInfo) msg.obj;
                    FriendDetailBaseActivity.displayStaffFields(activity, staffInfo);
                    break;
                case I0:
                    UserDetailInfoData detailInfoData = (UserDetailInfoData) msg.obj;
                    FriendDetailBaseActivity.displayUserDetail(FriendDetailBaseActivity.this, detailInfoData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps linkManFriend and the add/remove icon in step with the address book as FriendManager
     * reports loads, additions and deletions. Entries are matched to this screen by a
     * case-insensitive compare on mobile.
     */
    public FriendManager.FriendListener contactChangeListener = new FriendManager.FriendListener() {

        @Override
        public void onFriendsLoaded(List<LinkManFriend> contacts) {
            // A null list is ignored and leaves the current state as it is. A list with no
            // matching mobile clears linkManFriend and switches the icon to "add".
            if (contacts == null) {
                return;
            }
            // 对通讯录变化进行处理
            LinkManFriend latestContact = null;
            // The first entry whose mobile matches wins.
            for (LinkManFriend contact : contacts) {
                if (contact.mobile.equalsIgnoreCase(mobile)) {
                    latestContact = contact;
                    break;
                }
            }
            linkManFriend = latestContact;
            refreshDisplayName();
            setContactButtonState(FriendDetailBaseActivity.this, latestContact != null);
        }

        @Override
        public void onFriendAdded(LinkManFriend contact) {
            if (contact == null) {
                return;
            }
            // Only an added entry for this mobile changes the screen. The name is not refreshed
            // here, unlike in onFriendsLoaded.
            if (contact.mobile.equalsIgnoreCase(mobile)) {
                setContactButtonState(FriendDetailBaseActivity.this, true);
                linkManFriend = contact;
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend contact) {
        }

        @Override
        public void onFriendDeleted(LinkManFriend contact) {
            if (contact == null) {
                return;
            }
            // Deleting this mobile's entry returns the icon to "add" and clears linkManFriend, so
            // the next tap adds again.
            if (contact.mobile.equalsIgnoreCase(mobile)) {
                setContactButtonState(FriendDetailBaseActivity.this, false);
                linkManFriend = null;
            }
        }

    };

    /**
     * Reads the registration state for mobile synchronously and registers this activity for later
     * changes. REGISTERED posts U; UNREGISTERED posts V; anything else posts W. relationState is
     * then set to REGISTERED or UNREGISTERED.
     */
    private void queryRelationState() {
        RosterRegistry orderContext = new RosterRegistry(FriendDetailBaseActivity.this,
                AccountData.getInstance().getUsername());
        orderContext.setListener(this);
        String state = orderContext.refreshRegistration(mobile);
        if (RosterRegistry.REGISTERED.equals(state)) {
            Message msg = new Message();
            msg.what = U;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.REGISTERED;
        } else if (RosterRegistry.UNREGISTERED
                .equals(state)) {
            Message msg = new Message();
            msg.what = V;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.UNREGISTERED;
        } else {
            // States other than the two known constants are still recorded as UNREGISTERED, so the
            // right title button stays inert for them.
            Message msg = new Message();
            msg.what = W;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.UNREGISTERED;
        }
    }

    @Override
    public void onRegistrationChanged(String accountName, String state) {
        // Same mapping as queryRelationState, applied when RosterRegistry reports a change. The
        // accountName argument is not checked against mobile.
        if (RosterRegistry.REGISTERED.equals(state)) {
            Message msg = new Message();
            msg.what = U;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.REGISTERED;
        } else if (RosterRegistry.UNREGISTERED
                .equals(state)) {
            Message msg = new Message();
            msg.what = V;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.UNREGISTERED;
        } else {
            Message msg = new Message();
            msg.what = W;
            messageHandler.sendMessage(msg);
            this.relationState = RosterRegistry.UNREGISTERED;
        }
    }

    public static void displayGender(FriendDetailBaseActivity activity, PersonEnterInfoData personEnterInfo) {
        activity.showGender(personEnterInfo);
    }

    private void showGender(PersonEnterInfoData personEnterInfo) {
        // Data that is neither female nor male leaves sexText exactly as it was.
        if (personEnterInfo.isFemale()) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(R.string.detail_woman);
        } else if (personEnterInfo.isMale()) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(R.string.detail_man);
        }
    }

    public static void setContactButtonState(
            FriendDetailBaseActivity activity, boolean isBeFriend) {
        activity.updateContactButton(isBeFriend);
    }

    /**
     * With the top-contact feature off, the icon is hidden for good here. Otherwise a known entry
     * shows the friend state now, and a missing one triggers a forced refresh that is answered in
     * onFriendsLoaded.
     */
    private void refreshContactButton() {
        if (!AppConfig.TOP_CONTACT_ENABLED) {
            addTopContactButton.setVisibility(View.GONE);
        } else {
            if (linkManFriend != null) {
                updateContactButton(true);
            } else {
                contactController.refreshFriends(true);
            }
        }
    }

    private void updateContactButton(boolean isBeFriend) {
        // Always makes the icon visible. Friend state shows the cancel icon and the remark editor;
        // non-friend state shows the add icon and hides the remark editor.
        addTopContactButton.setVisibility(View.VISIBLE);
        if (isBeFriend) {
            addTopContactButton.setImageResource(R.drawable.contact_cancel);
            remarkEditButton.setVisibility(View.VISIBLE);
        } else {
            addTopContactButton.setImageResource(R.drawable.contact_add);
            remarkEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * 载入员工信息
     */
    public static void triggerStaffFetch(FriendDetailBaseActivity activity) {
        activity.fetchStaffInfo();
    }

    /**
     * Runs the staff lookup on a new thread and posts H0 only for a successful result whose data
     * is a StaffInfo. Exceptions in that check are caught and nothing is posted.
     */
    private void fetchStaffInfo() {
        new Thread() {
            @Override
            public void run() {
                EnterpriseApiClient client = new EnterpriseApiClient(FriendDetailBaseActivity.this);
                // enterCode is read when the thread runs, and a null code is sent as an empty
                // string.
                ApiResult info = client.getStaffInfo(getPersonInfo(FriendDetailBaseActivity.this).mobile,
                        StringUtils2.nullToEmpty(enterCode));
                try {
                    if (info.isSuccess() && info.getData() instanceof StaffInfo) {
                        messageHandler.obtainMessage(H0, info.getData()).sendToTarget();
                    }
                } catch (Exception ex) {
                }

            }
        }.start();
    }

    public static PersonInfoData getPersonInfo(FriendDetailBaseActivity activity) {
        return activity.personInfo;
    }

    public static void loadUserDetail(FriendDetailBaseActivity activity, String mobile, String enterCode) {
        activity.fetchUserDetail(mobile, enterCode);
    }

    /**
     * Fetches user detail on a new thread and upserts it into the local table keyed by mobile and
     * enterCode: add when get finds nothing, otherwise update. It then posts I0 so the rows are
     * rebuilt, and exceptions are logged.
     */
    private void fetchUserDetail(final String mobile, final String enterCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    ApiResult info = new EnterpriseRequest(FriendDetailBaseActivity.this).getUserDetailInfo(mobile, enterCode);
                    if (info.isSuccess() && info.getBody() instanceof UserDetailInfoData) {
                        if (getUserDetailHelper(FriendDetailBaseActivity.this).get(
                                mobile, enterCode) == null) {
                            getUserDetailHelper(FriendDetailBaseActivity.this).add((UserDetailInfoData) info.getBody());
                        } else {
                            getUserDetailHelper(FriendDetailBaseActivity.this).update((UserDetailInfoData) info.getBody());
                        }
                        messageHandler.obtainMessage(I0, info.getBody()).sendToTarget();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }

            }
        }.start();
    }

    public static UserDetailInfoHelper getUserDetailHelper(FriendDetailBaseActivity activity) {
        return activity.userDetailHelper;
    }

    public static TitleView getTitleView(FriendDetailBaseActivity activity) {
        return activity.titleView;
    }

    /**
     * Fetches up to the friend-circle thumbnails on a new thread, and only when the network is
     * available. A null result, a null status or a failure posts nothing, so the slots keep their
     * layout state.
     */
    private void loadHeadAvatars(final String mobile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (avatarGate.isNetworkAvailable()) {
                    // 获取个人空间图片
                    ApiResult info = contactLoader
                            .getSpacePics(mobile);
                    if (info != null && info.getStatus() != null && info.isSuccess()) {
                        Message msg = new Message();
                        msg.what = E0;
                        msg.obj = info.getData();
                        messageHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    public static void loadFcImage(FriendDetailBaseActivity activity, AdvertiseImage img, ImageView itemIm) {
        activity.applyAvatar(img, itemIm);
    }

    /**
     * The image URL and its cache path share img.path as a suffix, and defaultpic shows until
     * loading finishes.
     */
    private void applyAvatar(AdvertiseImage img, ImageView itemIm) {
        AvatarLoader.loadImage(AppConfig.IMAGE_SERVER_URL
                + img.path, ApiVersions.IMAGE_DIR + img.path,
                R.drawable.defaultpic, itemIm);
    }

    public static ImageView getFcItem1(FriendDetailBaseActivity activity) {
        return activity.fcItem1;
    }

    public static ImageView getFcItem3(FriendDetailBaseActivity activity) {
        return activity.fcItem3;
    }

    public static ImageView getFcItem2(FriendDetailBaseActivity activity) {
        return activity.fcItem2;
    }

    public static ImageView getTopContactButton(FriendDetailBaseActivity activity) {
        return activity.addTopContactButton;
    }

    /**
     * Sets the address-book entry and returns the same value.
     */
    public static LinkManFriend setLinkManFriend(
            FriendDetailBaseActivity activity, LinkManFriend linkManFriend) {
        activity.linkManFriend = linkManFriend;
        return linkManFriend;
    }

    public static void displayStaffFields(FriendDetailBaseActivity activity, StaffInfo staffInfo) {
        activity.showStaffFields(staffInfo);
    }

    private void showStaffFields(StaffInfo staffInfo) {

        // A null StaffInfo or an empty field list returns before removeAllViews, so rows from an
        // earlier result stay on screen.
        if (staffInfo == null) {
            return;
        }

        if (staffInfo.fileds == null || staffInfo.fileds.size() == 0) {
            return;
        }

        // Clears old rows first so a repeat H0 replaces rather than appends. Null rows from
        // createStaffItemView are skipped.
        subContentLayout.removeAllViews();

        for (StaffInfoItem staffItem : staffInfo.fileds) {
            View staffItemView = createStaffItemView(staffItem);
            if (staffItemView != null) {
                subContentLayout.addView(staffItemView);
            }
        }
    }

    public static void displayUserDetail(FriendDetailBaseActivity activity, UserDetailInfoData userDetailInfoData) {
        activity.showEnterAndRealName(userDetailInfoData);
    }

    /**
     * Rebuilds the company and real-name rows each time it is called. It is called first with the
     * cached record in setValues and again when I0 brings the fetched one. A null record leaves
     * the existing rows.
     */
    private void showEnterAndRealName(final UserDetailInfoData userDetailInfoData) {
        if (userDetailInfoData == null) {
            return;
        }
        try {
            userDetailLayout.removeAllViews();

            // The abbreviation wins when present: abbreviation "ACME" with full name "ACME Ltd"
            // shows "@ACME" beside the name and "ACME" in the row.
            enterName = TextUtils.isEmpty(userDetailInfoData.enterAbbreviation) ?
                    userDetailInfoData.enterName : userDetailInfoData.enterAbbreviation;

            if (!TextUtils.isEmpty(enterName)) {
                enterNameText.setVisibility(View.VISIBLE);
                enterNameText.setText("@" + enterName);

                FriendDetailContactItemView enterItemView = new FriendDetailContactItemView(this);
                enterItemView.titleText.setText(R.string.friend_detail_enter_label);
                // An auth state of exactly "1" shows the verified icon. A homepage makes the
                // company row tappable and opens it in WebViewActivity.
                if (TextUtils.equals("1", userDetailInfoData.enterAuthState)) {
                    enterItemView.authIcon.setVisibility(View.VISIBLE);
                    enterItemView.authIcon.setImageResource(R.drawable.ic_frienddetail_enter);
                }
                enterItemView.valueText.setText(enterName);
                if (!TextUtils.isEmpty(userDetailInfoData.enterHomepage)) {
                    enterItemView.arrowView.setVisibility(View.VISIBLE);

                    enterItemView.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FriendDetailBaseActivity.this, WebViewActivity.class);
                            intent.putExtra("url", userDetailInfoData.enterHomepage);
                            startActivity(intent);
                        }
                    });
                }
                userDetailLayout.addView(enterItemView);
            }

            // The real-name row is added only for a non-empty name, with its own verified icon
            // when userAuthState is "1".
            if (!TextUtils.isEmpty(userDetailInfoData.userRealName)) {
                FriendDetailContactItemView realnameItemView = new FriendDetailContactItemView(this);
                realnameItemView.titleText.setText(R.string.friend_detail_realname_label);
                if (TextUtils.equals("1", userDetailInfoData.userAuthState)) {
                    realnameItemView.authIcon.setVisibility(View.VISIBLE);
                    realnameItemView.authIcon.setImageResource(R.drawable.ic_frienddetail_realname);
                }
                realnameItemView.valueText.setText(userDetailInfoData.userRealName);
                userDetailLayout.addView(realnameItemView);
            }
        } catch (Throwable ex) {
            Log.exception(ex);
        }
    }
}
