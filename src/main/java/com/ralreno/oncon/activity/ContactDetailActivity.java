/*
 * Shows one contact's details from a MemberData passed in the launching intent under
 * "memberToDetail", and lets the user call, text, mail, chat with or invite that contact, and add
 * or remove them as a top contact. onCreate builds the controllers, inflates a single pager page
 * of phone, mail and fax rows, binds the member, then starts the staff info, head picture, space
 * photo and enterprise badge loads. Background threads and loader callbacks post their results as
 * messages to ActivityHandler, which applies them to the views on the handler's thread. The
 * chat-or-invite row depends on relationType and staffInfo, so MSG_ACTION_STATE is sent once at
 * setup and again when staff info arrives. linkManFriend is shared by the friend listener, the
 * remark editor and the name display, and follows FriendManager events matched on mobileNumber.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;
import com.ralreno.oncon.data.enterprisecontact.StaffInfoItem;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdvertiseImage;
import unnamed.ApiResult;
import unnamed.ApiVersions;
import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.CallDialer;
import unnamed.ChatMessageUtils2;
import unnamed.ContactNameResolver;
import unnamed.DeviceHelper;
import unnamed.EnterpriseRequest;
import unnamed.FriendCircleClient;
import unnamed.FriendManager;
import unnamed.HttpRequester;
import unnamed.ImDataManager;
import unnamed.NetworkUtils2;
import unnamed.RosterRegistry;
import unnamed.ShareHelper;
import unnamed.SmsSender;
import unnamed.StringUtils2;

/**
 * 联系人详情
 * 
 */
public class ContactDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	/**
	 * The contact on screen, read from the intent in setValues; most click cases and binders read
	 * its fields without a null check, so it must be set before they run.
	 */
	public MemberData member;
	/**
	 * Stays null until the staff loader reports; MSG_ACTION_STATE reads its Im flag to decide
	 * whether the chat row is hidden.
	 */
	public StaffInfo staffInfo;
	public FriendCircleClient queryService;
	public ContactNameResolver staffLoader;
	/**
	 * Views that back the pager; initDetailPage adds exactly one page, so the pager shows a single
	 * page.
	 */
	public ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Copy of member.mobile, set only when that is non-empty; it is the key used to match friends,
	 * add a friend, share an invite and open the domain screen.
	 */
	public String mobileNumber;
	/**
	 * Starts as REGISTERED; it picks chat or invite in MSG_ACTION_STATE and gates the right title
	 * button.
	 */
	public String relationType = RosterRegistry.REGISTERED;
	public FriendManager linkManManager;
	/**
	 * Top contact entry whose mobile matches mobileNumber, or null; its remark, when non-empty,
	 * replaces member.name in the name field.
	 */
	public LinkManFriend linkManFriend;
	public CallDialer dialPresenter;

	public TextView mobileText, officeText, homeText, emailText, faxText, nameText, sexText, empIdText, mobileViewText, 
    positionText, chatOrInviteText, inviteText;
	public ImageView sendMsgButton, dialMobileButton, empBadge, remarkEditButton;
	public HeadImageView headImage;
	public ViewPager pager;
	public ImageView pointerImage, addContactButton, friendCircleItem1, friendCircleItem2, friendCircleItem3;
	public LinearLayout mobileLayout, officeLayout, homeLayout, emailLayout, faxLayout, domainLayout, subContentLayout, 
	chatOrInviteLayout, userDetailLayout;
	public View mobileSlip, officeSlip, homeSlip, emailSlip, faxSlip;
	public TitleView titleView;
    // handler messages
    public final static int MSG_HEAD_LOADED = 7;
    public final static int MSG_PHOTOS = 15;
    public final static int MSG_STAFF_INFO = 19;
    public final static int MSG_ACTION_STATE = 20;
    public final static int MSG_ENTER_BADGE = 21;
    public final static int MSG_RESERVED = 22;

	/**
	 * Request code matched in onActivityResult to pick up the edited remark.
	 */
	public static final int REQUEST_EDIT_REMARK = 1001;
	public ActivityHandler handler = new ActivityHandler(this);

	/**
	 * Registered in setListeners and removed in onDestroy; it keeps linkManFriend and the top
	 * contact button in step with friend list changes for this contact's number.
	 */
	public FriendManager.FriendListener linkManListener = new FriendManager.FriendListener() {
		@Override
		public void onFriendsLoaded(List<LinkManFriend> friends) {
			if (null == friends)
				return;

			LinkManFriend match = null;
			for (LinkManFriend f : friends) {
				// The comparison ignores case and stops at the first match; with no match,
				// linkManFriend is cleared and the button shows the add icon.
				if (f.mobile.equalsIgnoreCase(mobileNumber)) {
					match = f;
					break;
				}
			}
			linkManFriend = match;
			refreshDisplayName();
			setTopContactButton(match != null);
		}

		@Override
		public void onFriendAdded(LinkManFriend friend) {
			if (friend == null)
				return;
			// Only an added friend with this contact's number changes the button; the name field
			// is not refreshed here.
			if (friend.mobile.equalsIgnoreCase(mobileNumber)) {
				setTopContactButton(true);
				linkManFriend = friend;
			}
		}

		// Updates to a friend are ignored, so a remark changed elsewhere is shown only after the
		// next refreshDisplayName call.
		@Override
		public void onFriendUpdated(LinkManFriend friend) {
		}

		@Override
		public void onFriendDeleted(LinkManFriend friend) {
			if (friend == null)
				return;
			// Deleting this contact's friend entry switches the button back to add and hides the
			// remark editor.
			if (friend.mobile.equalsIgnoreCase(mobileNumber)) {
				setTopContactButton(false);
				linkManFriend = null;
			}
		}
	};

    /**
     * Dispatches on msg.what; the staff info and action state cases act through the weakly
     * referenced activity, while the head, photo and badge cases use the enclosing activity's
     * fields directly.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<ContactDetailActivity> activityRef;

        public ActivityHandler(ContactDetailActivity activity) {
            activityRef = new WeakReference<ContactDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ContactDetailActivity activity = activityRef.get();

            switch (msg.what) {
            case MSG_HEAD_LOADED:
                // Skipped when the member or its mobile is null; otherwise the head view's mobile
                // is set again after the bitmap load callback fires.
                if (null == activity.member
                        || null == activity.member.mobile)
                    break;
                headImage.setMobile(member.mobile);
                break;
            case MSG_PHOTOS:
                // Slot visibility follows the list size: 0 hides all three, 1 shows the first, 2
                // the first two, 3 all; a larger list leaves visibility unchanged and only the
                // first three photos load. Example: two photos show slots 1 and 2, hide slot 3,
                // and call loadPic for indices 0 and 1.
                ArrayList<AdvertiseImage> lists = (ArrayList<AdvertiseImage>) msg.obj;
                if (lists != null) {
                    if (lists.size() == 0) {
                        friendCircleItem1.setVisibility(View.GONE);
                        friendCircleItem2.setVisibility(View.GONE);
                        friendCircleItem3.setVisibility(View.GONE);
                    } else if (lists.size() == 1) {
                        friendCircleItem1.setVisibility(View.VISIBLE);
                        friendCircleItem2.setVisibility(View.GONE);
                        friendCircleItem3.setVisibility(View.GONE);
                    } else if (lists.size() == 2) {
                        friendCircleItem1.setVisibility(View.VISIBLE);
                        friendCircleItem2.setVisibility(View.VISIBLE);
                        friendCircleItem3.setVisibility(View.GONE);
                    } else if (lists.size() == 3) {
                        friendCircleItem1.setVisibility(View.VISIBLE);
                        friendCircleItem2.setVisibility(View.VISIBLE);
                        friendCircleItem3.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        AdvertiseImage photo = lists.get(i);
                        // A null entry is skipped, but its slot keeps the visibility set above.
                        if (photo != null) {
                            if (i == 0) {
                                loadPic(photo, friendCircleItem1);
                            } else if (i == 1) {
                                loadPic(photo, friendCircleItem2);
                            } else if (i == 2) {
                                loadPic(photo, friendCircleItem3);
                            }
                        }
                    }
                } else {
                    // A null list, unlike an empty one, reaches here and also hides every slot.
                    friendCircleItem1.setVisibility(View.GONE);
                    friendCircleItem2.setVisibility(View.GONE);
                    friendCircleItem3.setVisibility(View.GONE);
                }
                break;
            case MSG_STAFF_INFO:
            	StaffInfo info = (StaffInfo) msg.obj;
            	activity.showStaffInfo(info);
            	break;
            case MSG_ACTION_STATE:
                // The three checks run in order and each ends the case: unregistered shows invite,
                // the SMS button and the invite hint; registered with staffInfo.Im equal to 0
                // hides the row; any other registered case shows chat. Moving the Im check after
                // the plain registered check would show chat for those members; other relationType
                // values change nothing.
                if (RosterRegistry.UNREGISTERED.equals(activity.relationType)) {
                	activity.chatOrInviteText.setText(R.string.invite);
                	activity.chatOrInviteText.setClickable(true);
                	activity.sendMsgButton.setVisibility(View.VISIBLE);
                	activity.inviteText.setVisibility(View.VISIBLE);
                	break;
                } 
                if (RosterRegistry.REGISTERED.equals(activity.relationType)
                		&& activity.staffInfo != null
                		&& activity.staffInfo.Im == 0) {
                	activity.chatOrInviteLayout.setVisibility(View.GONE);
                	activity.sendMsgButton.setVisibility(View.GONE);
                	activity.inviteText.setVisibility(View.GONE);
                	break;
                } 
                if (RosterRegistry.REGISTERED.equals(activity.relationType)) {
                	activity.chatOrInviteText.setText(R.string.chat);
                	activity.chatOrInviteText.setClickable(true);
                	activity.sendMsgButton.setVisibility(View.GONE);
                	activity.inviteText.setVisibility(View.GONE);
                	if (AppConfig.showScanIcon) {
						activity.titleView.setRightImg(R.drawable.ic_scan);
                	}
                	break;
                }
                break;
            case MSG_ENTER_BADGE:
                // The badge URL comes from loadEnterpriseBadge; Glide is bound to the application
                // context rather than this activity.
                String url = (String) msg.obj;
                RequestOptions options = new RequestOptions().fitCenter();
                Glide.with(MyApplication.getApplicationInstance()).load(url).apply(options).addListener(new RequestListener<Drawable>() {
                    // The badge view is shown only when the image loads and hidden when it fails;
                    // returning false in both callbacks lets Glide still set the result into the
                    // target.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        empBadge.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        empBadge.setVisibility(View.GONE);
                        return false;
                    }
                }).into(empBadge);
                break;
            default:
                break;
            }
            super.handleMessage(msg);

        
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The remark comes back under "remark", is stored on linkManFriend, and refreshDisplayName
		// then shows it in place of the member name.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_REMARK) {
			String remark = data.getStringExtra("remark");
			linkManFriend.remark = remark;
			refreshDisplayName();
		}
	}

	/**
	 * Must run before setValues, because bindMemberData uses linkManManager and setValues uses
	 * staffLoader; onCreate calls it first. The FriendCircleClient completion callback does
	 * nothing.
	 */
	public void initController() {
		dialPresenter = new CallDialer(this);
		queryService = new FriendCircleClient(this, new HttpRequester.Callback() {
            @Override
            public void onComplete() {
            }
        });
		staffLoader = ImDataManager.getInstance().getContactNameResolver();
		linkManManager = new FriendManager(this);
	} 

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Empty mobile shows a toast; with the call dialer off the system dialer is used;
		// otherwise a registered contact goes through dialPresenter, and an unregistered one is
		// dialled directly only when visible is "0", else the tap does nothing.
		case R.id.detail_dial_mobile: // 拨打手机电话
			if (StringUtils2.isEmpty(member.mobile)) {
				toastToMessage(R.string.detail_no_phone_number);
				return;
			}
			if (!AppConfig.useCallDialer) {
				DeviceHelper.dialPhone(this, member.mobile);
				return;
			}
			// Registration is looked up afresh from the current user's roster here, not taken from
			// relationType.
			String relationState = new RosterRegistry(this, AccountData.getInstance().getUsername()).refreshRegistration(member.mobile);
			if (RosterRegistry.REGISTERED.equals(relationState)) {
                dialPresenter.dial(member.name, member.mobile, member.isVisible());
				return;
			}
			if ("0".equals(member.visible)) {
				DeviceHelper.dialPhone(this, member.mobile);
			}
			break;
		case R.id.detail_sendmsg_mobile: // 发短信
			if (StringUtils2.isEmpty(member.mobile)) {
				toastToMessage(R.string.detail_no_phone_number);
				return;
			}
			SmsSender.sendSms(this, member.mobile, "");
			break;
		case R.id.detail_dial_office: // 拨打办公电话
			if (StringUtils2.isEmpty(member.office)) {
				toastToMessage(R.string.detail_no_office_number);
				return;
			}
			String number = member.office;
			// Everything from the first "ext" on is dropped, so "5551234ext12" dials "5551234".
			if (member.office.indexOf("ext") >= 0) {
				number = member.office.substring(0,
						member.office.indexOf("ext"));
			}
			DeviceHelper.dialPhone(ContactDetailActivity.this, number);
			break;
		case R.id.detail_dial_home: // 拨打住宅电话
			if (StringUtils2.isEmpty(member.getHome())) {
				toastToMessage(R.string.detail_no_home_number);
				return;
			}
			number = member.getHome();
			// Same extension trim as the office number, applied to the home number.
			if (number.indexOf("ext") >= 0) {
				number = number.substring(0, number.indexOf("ext"));
			}
			DeviceHelper.dialPhone(ContactDetailActivity.this, number);
			break;
		case R.id.detail_send_email: // 发送邮件
			try {
				// When no app handles the mailto intent, startActivity throws and the catch shows
				// a toast.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + member.email));
				startActivity(intent);
			} catch (Exception e) {
				toastToMessage(R.string.send_mail_fail);
			}
			break;
		// Opens the message list with the contact's mobile under "data".
		case R.id.per_detail_TV_ChatOrInvite_layout:// 聊天按钮
			Intent intent = new Intent(this, IMMessageListActivity.class);
			intent.putExtra("data", member.mobile);
			this.startActivity(intent);
			break;	
		case R.id.per_detail_TV_ChatOrInvite:
           TextView ChatOrInvite = (TextView) v;
           // The action is chosen by the label's current text, which MSG_ACTION_STATE sets; any
           // other text makes the tap do nothing.
           if (ChatOrInvite.getText().equals(getString(R.string.chat))) {
               intent = new Intent(this, IMMessageListActivity.class);
       		   intent.putExtra("data", member.mobile);
               this.startActivity(intent);
           } else if(ChatOrInvite.getText().equals(getString(R.string.invite))) {
        	   ShareHelper.getInstance(this).shareTemplate(mobileNumber);
           }
           break;
		case R.id.common_title_TV_left:
			this.finish();
			break;
		case R.id.common_title_TV_right:
			// The settings screen opens only for a registered relation.
			if (RosterRegistry.REGISTERED.equals(relationType)) {
				intent = new Intent(ContactDetailActivity.this,
						ContactDetailRightSettingActivity.class);
				intent.putExtra("mobile", member.mobile);
				startActivity(intent);
			}
			break;
		case R.id.detail_headpic:
			intent = new Intent(this, HeadBigActivity.class);
			intent.putExtra("data", member.mobile);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left_top,
					R.anim.slide_out_left);
			break;
		case R.id.per_detail_add_Top_contact: // 顶级联系人

			// The callbacks only switch the button; linkManFriend changes through linkManListener
			// events, not here.
			if (linkManFriend == null) {
				// 加入顶级朋友圈
				linkManManager.addFriend(mobileNumber, member.name, new FriendManager.AddCallback() {
					@Override
					public void onResult(boolean successful) {
						if (successful) {
							setTopContactButton(true);
						}
					}
				});
			} else {
				// 取消顶级朋友圈
				linkManManager.deleteFriend(linkManFriend.id, new FriendManager.DeleteCallback() {
							@Override
							public void onResult(boolean successful) {
								if (successful) {
									setTopContactButton(false);
								}
							}
						});
			}
			break;
        case R.id.detail_remark_edit:
            // 设置备注
            intent = new Intent(this, AddLinkmanActivity.class);
            intent.putExtra("mode", "edit");
            intent.putExtra("data", linkManFriend);
            startActivityForResult(intent, REQUEST_EDIT_REMARK);
            break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: controllers first, then views, then setValues, which binds into those
		// views, and setListeners last.
		initController();
		setContentView(R.layout.activity_per_detail);
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the ShareHelper instance and unregisters the friend listener so later friend
		// events no longer reach this activity.
		ShareHelper.clearInstance();
		FriendManager.removeListener(linkManListener);
	}

	public void initViews() {
		remarkEditButton = (ImageView) findViewById(R.id.detail_remark_edit);
		empBadge = (ImageView) findViewById(R.id.detail_emp_badge);
		headImage = (HeadImageView) findViewById(R.id.detail_headpic);
		nameText = (TextView) findViewById(R.id.detail_name);
		sexText = (TextView) findViewById(R.id.detail_sex);
		empIdText = (TextView) findViewById(R.id.detail_empid);
		positionText = (TextView) findViewById(R.id.detail_position);

		titleView = (TitleView) findViewById(R.id.per_detail_title);
		pointerImage = (ImageView) findViewById(R.id.per_detail_pointer); // 滑块

		// 顶级联系人按钮
		addContactButton = (ImageView) findViewById(R.id.per_detail_add_Top_contact);
		// With the feature off the button starts hidden, although setTopContactButton makes it
		// visible again whenever it runs.
		if (!AppConfig.topContactEnabled) {
			addContactButton.setVisibility(View.GONE);
		}
		
		pager = (ViewPager) findViewById(R.id.vPager);
		// Cleared before initDetailPage adds its page, so rebuilding the views does not duplicate
		// pages.
		pageViews.clear();

		initDetailPage();

		MyPagerAdapter pagerAdapter = new MyPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(this);
	}

	private void initDetailPage() {
		// Inflated with no parent; the pager adapter attaches it later.
		View view = this.getLayoutInflater().inflate(
				R.layout.activity_per_detail_contact, null);

		mobileText = (TextView) view.findViewById(R.id.detail_mobile_tv);
		mobileViewText = (TextView) view.findViewById(R.id.detail_mobile_view);
		officeText = (TextView) view.findViewById(R.id.detail_office_tv);
		homeText = (TextView) view.findViewById(R.id.detail_home_tv);
		emailText = (TextView) view.findViewById(R.id.detail_email_tv);
		faxText = (TextView) view.findViewById(R.id.detail_fax_tv);
		sendMsgButton = (ImageView) view.findViewById(R.id.detail_sendmsg_mobile); // 发短信
		dialMobileButton = (ImageView) view
				.findViewById(R.id.detail_dial_mobile); // 拨打电话
		
		chatOrInviteLayout = (LinearLayout) view.findViewById(R.id.per_detail_TV_ChatOrInvite_layout);
		chatOrInviteText = (TextView) view.findViewById(R.id.per_detail_TV_ChatOrInvite);
		
		inviteText = (TextView) view.findViewById(R.id.InviteText_TV);

		domainLayout = (LinearLayout) view.findViewById(R.id.person_domain); // 我的域
		// The domain row is shown only when the enterprise feature is on and the stored enterprise
		// id is not "9999".
		if (AppConfig.enterpriseEnabled) {
			if ("9999".equals(MyApplication.getApplicationInstance().settingsStore.getEnterpriseId())) {
				domainLayout.setVisibility(View.GONE);
        	} else {
        		domainLayout.setVisibility(View.VISIBLE);
        	}
		} else {
			domainLayout.setVisibility(View.GONE);
		}

		friendCircleItem1 = (ImageView) view.findViewById(R.id.fc_item_item1);
		friendCircleItem2 = (ImageView) view.findViewById(R.id.fc_item_item2);
		friendCircleItem3 = (ImageView) view.findViewById(R.id.fc_item_item3);

		mobileLayout = (LinearLayout) view.findViewById(R.id.ll_mobile);
		emailLayout = (LinearLayout) view.findViewById(R.id.ll_email);
		officeLayout = (LinearLayout) view.findViewById(R.id.ll_office);
		homeLayout = (LinearLayout) view.findViewById(R.id.ll_home);
		faxLayout = (LinearLayout) view.findViewById(R.id.ll_fax);

		subContentLayout = (LinearLayout) view.findViewById(R.id.subcontent_ll);
		userDetailLayout = (LinearLayout) view.findViewById(R.id.user_detail_ll);

		mobileSlip = view.findViewById(R.id.slip_mobile);
		emailSlip = view.findViewById(R.id.slip_email);
		officeSlip = view.findViewById(R.id.slip_office);
		homeSlip = view.findViewById(R.id.slip_home);
		faxSlip = view.findViewById(R.id.slip_fax);
 
		pageViews.add(view);
	}

	public void setValues() {
		// Every later step reads member, so it is read from the intent before anything else.
		member = (MemberData) this.getIntent().getSerializableExtra(
				"memberToDetail");
		bindMemberData();

		// The result goes through the handler so that showStaffInfo runs on the handler's thread.
		staffLoader.loadStaffInfo(member, new ContactNameResolver.StaffInfoCallback() {
            @Override
            public void onStaffInfoLoaded(StaffInfo info) {
            	handler.obtainMessage(MSG_STAFF_INFO, info).sendToTarget();
            }
        });

		if(!StringUtils2.isEmpty(member.mobile)) {
			// 头像
			headImage.setMobile(member.mobile);
			// The loaded bitmap is not used; the callback only posts MSG_HEAD_LOADED.
			HeadBitmapData.getInstance().loadHeadBitmap(member.mobile, true, new HeadBitmapData.LoadHeadBitmapCallback() {
	            @Override
	            public void headBitmapLoaded(String mobile, Bitmap bitmap) {
	                Message msg = new Message();
	                msg.what = MSG_HEAD_LOADED;
	                handler.sendMessage(msg);
	            }
	        });
		}
		
		// Check if it's current user.
		if (AppConfig.chatEnabled) {
			// The self check is containment, not equality: TextUtils.indexOf returns -1 only when
			// the bound number does not occur inside member.mobile. In the self case
			// MSG_ACTION_STATE is not sent here, but showStaffInfo still sends it once staff info
			// arrives.
			if (member.mobile != null
					&& TextUtils.indexOf(member.mobile, AccountData.getInstance().getBindphonenumber()) > -1
					&& !AppConfig.allowSelfChat) {
				// Disable self-chat button.
				chatOrInviteLayout.setVisibility(View.GONE);
				inviteText.setVisibility(View.GONE);
			} else {
				handler.sendEmptyMessage(MSG_ACTION_STATE);
			}
		} else {
			chatOrInviteLayout.setVisibility(View.GONE);
			inviteText.setVisibility(View.GONE);
		}
		
		// Runs after bindMemberData, which has already looked up linkManFriend.
		updateTopContactVisibility();
		
		// 个人生活照
		if (AppConfig.enterpriseEnabled) {
			loadEnterpriseInfo(member.mobile);
		}

        // The badge loads only when the member's enter_code equals the configured code; calling
        // equals on the configured value tolerates a null member code.
        if (AppConfig.enterpriseCode.equals(member.enter_code)) {
            loadEnterpriseBadge();
        }
	}

    /**
     * Without a network or on a failed result the thread returns silently, and the photo slots
     * keep their layout visibility.
     */
    private void loadEnterpriseInfo(final String mobile) {
        new Thread(new Runnable() {
            public void run() {
                if (!NetworkUtils2.isNetworkConnected(ContactDetailActivity.this))
                    return;
                ApiResult serverResult;
                serverResult = queryService.getSpacePics(mobile);
                if (null == serverResult || !serverResult.isSuccess())
                    return;
                Message msg = new Message();
                msg.what = MSG_PHOTOS;
                msg.obj = serverResult.getItems();
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void loadPic(AdvertiseImage photo, ImageView imageView) {
        // Both URLs are the photo path with a different base prefixed; R.drawable.defaultpic is
        // the placeholder.
        FaceHelper.loadPicByGlide(ContactDetailActivity.this, AppConfig.imageBaseUrl + photo.path,
                ApiVersions.picPathBase + photo.path, R.drawable.defaultpic, imageView);
    }

    private void loadEnterpriseBadge() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils2.isNetworkConnected(ContactDetailActivity.this))
                    return;
                ApiResult result = new EnterpriseRequest(ContactDetailActivity.this).getEnterBadge(member.enterid, member.enter_code);
                // Only a successful result whose data is a String is posted as the badge URL.
                if (result != null && result.isSuccess() && result.getData() instanceof String) {
                    Message msg = new Message();
                    msg.what = MSG_ENTER_BADGE;
                    msg.obj = result.getData();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    
    private void bindMemberData() {
		// Sex "0" maps to the woman label, "1" to the man label, and any other value clears the
		// field.
		if ("0".equals(member.sex)) {
			sexText.setText(R.string.detail_woman);
		} else if ("1".equals(member.sex)) {
			sexText.setText(R.string.detail_man);
		} else {
			sexText.setText("");
		}
		// An empty employee id hides only its title; the value text is still set.
		if (TextUtils.isEmpty(member.enterid)) {
			findViewById(R.id.detail_empid_title).setVisibility(View.GONE);
		}
		empIdText.setText(member.enterid);
		positionText.setText(member.position);

		if (StringUtils2.isEmpty(member.email)) {
			emailLayout.setVisibility(View.GONE);
			emailSlip.setVisibility(View.GONE);
		} else {
			emailText.setText(member.email);
		}

		if (StringUtils2.isEmpty(member.fax)) {
			faxLayout.setVisibility(View.GONE);
			faxSlip.setVisibility(View.GONE);
		} else {
			faxText.setText(member.fax);
		}

		// 手机
		bindPhoneNumbers();

		// Must follow bindPhoneNumbers, which sets mobileNumber; when the member has no mobile the
		// key is null.
		linkManFriend = linkManManager.findByMobile(mobileNumber);
		refreshDisplayName();
	}

	/**
	 * A non-empty remark on the matching friend wins over member.name.
	 */
	private void refreshDisplayName() {
		// 联系人
		nameText.setText(linkManFriend != null
				&& !TextUtils.isEmpty(linkManFriend.remark) ? linkManFriend.remark : member.name);
	}
	
	private void bindPhoneNumbers() {
		// 手机
		if (StringUtils2.isEmpty(member.mobile)) {
			mobileLayout.setVisibility(View.GONE);
			mobileSlip.setVisibility(View.GONE);
		} else {
			mobileNumber = member.mobile;
			// Visible "0" shows the number; any other value shows the unpublic label and disables
			// SMS, leaving the dial button as it is.
			if ("0".equals(member.visible)) {
				// In a US locale a number starting "001" loses its first three characters and is
				// shown unmasked, so "0012125550100" shows "2125550100" with no reveal link.
				if (Locale.getDefault().getCountry().equals("US") && member.mobile.startsWith("001")) {
					mobileText.setText(member.mobile.substring(3));
				} else {
					// Other numbers are shown masked; tapping the reveal view shows the full
					// number and hides the reveal view.
					mobileText.setText(ChatMessageUtils2.maskPhoneNumber(member.mobile));
					mobileViewText.setVisibility(View.VISIBLE);
					mobileViewText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mobileText.setText(member.mobile);
							mobileViewText.setVisibility(View.GONE);
						}
					});
				}
				dialMobileButton.setEnabled(true);
				sendMsgButton.setEnabled(true);
			} else {
				// 不公开手机号
				mobileText.setText(R.string.unpublic);
				sendMsgButton.setEnabled(false);
			}
		}

		// 办公电话
		if (StringUtils2.isEmpty(member.office)) {
			officeLayout.setVisibility(View.GONE);
			officeSlip.setVisibility(View.GONE);
		} else {
			officeText.setText(member.office);
		}

		// 住宅电话
		if (StringUtils2.isEmpty(member.getHome())) {
			homeLayout.setVisibility(View.GONE);
			homeSlip.setVisibility(View.GONE);
		} else {
			homeText.setText(member.getHome());
		}

	}

	public void setListeners() {
		// Opens the domain screen for mobileNumber under "domain_mobile".
		domainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ContactDetailActivity.this, UI_MyDomainActivity.class);
				it.putExtra("domain_mobile", mobileNumber);
				startActivity(it);
			}
		});
		// Paired with the removeListener call in onDestroy.
		FriendManager.addListener(linkManListener);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		if (page == 0) {
			pointerImage.setImageDrawable(getResources().getDrawable(
					R.drawable.slip_1));
		} else if (page == 1) {
			pointerImage.setImageDrawable(getResources().getDrawable(
					R.drawable.slip_2));
		} else if (page == 2) {
			pointerImage.setImageDrawable(getResources().getDrawable(
					R.drawable.slip_3));
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void updateTopContactVisibility() {
		// A known friend sets the button at once; otherwise refreshFriends(true) is called, and
		// the reload is expected to reach onFriendsLoaded, which sets the button either way.
		if (AppConfig.topContactEnabled) {
			// 设置加入/取消顶级朋友圈按钮
			if (linkManFriend != null) {
				setTopContactButton(true);
			} else {
				linkManManager.refreshFriends(true);
			}
			return;
		}
		// With the feature off the button stays hidden, as in initViews.
		addContactButton.setVisibility(View.GONE);
	}

    private void showStaffInfo(StaffInfo info) {
        // A null result is ignored and staffInfo stays null.
        if (null == info)
            return;
        // now staff detail is available
        staffInfo = info;
        // staffInfo is assigned first so the Im check in MSG_ACTION_STATE sees it.
        handler.sendEmptyMessage(MSG_ACTION_STATE);
        if (null == info.fileds || 0 == info.fileds.size())
            return;

        // Rows from an earlier result are removed before the new fields are added; an empty field
        // list leaves the layout unchanged.
        subContentLayout.removeAllViews();
        for (final StaffInfoItem staffItem : info.fileds) {
            View view = createStaffItemView(staffItem);
            if (null != view)
                subContentLayout.addView(view);
        }
    }

    /**
     * Returns null for a null item, which the caller skips. Field types "2" and "3" get the arrow
     * and open through openApp or openWeexOrFallback with the item's mobilehtml and baseId; other
     * types have no arrow and do nothing when tapped.
     */
    private View createStaffItemView(final StaffInfoItem staffItem) {
        if (null == staffItem)
            return null;

        final View view = getLayoutInflater().inflate(R.layout.activity_per_detail_contact_item, null);
        LinearLayout ly_item = (LinearLayout) view.findViewById(R.id.ly_item);
        ImageView iv_item_right = (ImageView) view.findViewById(R.id.iv_item_right);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView content = (TextView) view.findViewById(R.id.content);

        name.setText(staffItem.filedTitle);
        content.setText(StringUtils2.formatValue(staffItem.filedValue));

        if (TextUtils.equals("2", staffItem.filedtype) || TextUtils.equals("3", staffItem.filedtype)) {
            iv_item_right.setVisibility(View.VISIBLE);
        }

        ly_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("2", staffItem.filedtype)) {
                    new AppController(ContactDetailActivity.this).openApp(staffItem.mobilehtml, staffItem.baseId);
                } else if (TextUtils.equals("3", staffItem.filedtype)) {
                    new AppController(ContactDetailActivity.this).openWeexOrFallback(staffItem.mobilehtml, staffItem.baseId);
                }
            }
        });

        return view;
    }

	private void setTopContactButton(boolean state) {
		// The button is always made visible here, even when the top contact feature is off. true
		// shows the cancel icon and the remark editor; false shows the add icon and hides the
		// editor.
		addContactButton.setVisibility(View.VISIBLE);
		if (state) {
			addContactButton.setImageResource(R.drawable.contact_cancel);
            remarkEditButton.setVisibility(View.VISIBLE);
		} else {
			addContactButton.setImageResource(R.drawable.contact_add);
            remarkEditButton.setVisibility(View.GONE);
		}
	}
}
