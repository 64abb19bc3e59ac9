/*
 * Routes contact lookups to detail screens and wraps a lazily created FriendHelper for friend
 * queries. The static entry points resolve a mobile number, with an optional enter code, to a
 * stored MemberData through findMemberByMobileAndCode. A match opens the contact-detail screen;
 * otherwise a PersonInfoData built from the mobile and a cached contact name opens the
 * friend-detail screen. Both screens are launched by action string, with the intent pinned to this
 * app's own package. The instance queries go through getFriendHelper, which creates the helper on
 * first use.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FriendHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendDataManager extends BaseController {
	/**
	 * Set by initialize(); instance queries reach it through getFriendHelper, so a null field is
	 * filled on first use rather than at construction.
	 */
	public FriendHelper friendHelper;
	
	public FriendDataManager(Context context) {
		super(context);
	}
	
	private FriendHelper getFriendHelper() {
		if(null == friendHelper) {
			initialize();
		}
		return friendHelper;
	}

	@Override
	public void initialize() {
		friendHelper = new FriendHelper();
	}

	/**
	 * Nothing is freed here, so friendHelper stays set and is reused by later queries.
	 */
	@Override
	public void release() {
	}
	
	/** Opens the one-to-one chat with the person. */
	public static void openChat(android.app.Activity activity, String onconId) {
		android.content.Intent intent = new android.content.Intent(activity, com.ralreno.oncon.app.im.ui.IMMessageListActivity.class);
		intent.putExtra("data", onconId);
		activity.startActivity(intent);
	}

	public static void openProfile(Context context, String mobile) {
		openDetailByMobile(context, mobile);
	}

	public static void openDetailByMobile(Context context, String mobile) {
		// Passing an empty code makes the member lookup fall back to the enter code held in the
		// application settings.
		openDetailByMobileCode(context, mobile, "");
	}
	
	public static void openMemberDetail(Context context ,MemberData data){
		try {
			if(data != null){
				startContactDetail(context, data);
			}else{
				PersonInfoData person  = new PersonInfoData();
				person.mobile = data.mobile;
				person.name = AppCore.getInstance().getContactCache().findNameByMobile(data.mobile);
				startFriendDetail(context, person);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openDetailByMobileCode(Context context, String mobile, String code) {
		try {
			// Null when no stored member has this number or the lookup failed; in that case the
			// friend-detail screen is opened from the bare mobile instead.
			MemberData member = findMemberByMobileAndCode(mobile, code);
			if(member != null){
				startContactDetail(context, member);
			}else{
				PersonInfoData person  = new PersonInfoData();
				person.mobile = mobile;
				person.name = AppCore.getInstance().getContactCache().findNameByMobile(mobile);
				person.enter_code=StringUtils2.toEnterCode(code);
				Log.logTagged("devtag1","1");
				startFriendDetail(context, person);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static MemberData findMember(String mobile) {
		return findMemberByMobileAndCode(mobile, "");
	}
	
	
	/**
	 * Looks up members of the current account by mobile and prefers one whose enter code matches
	 * and whose mobile, office or home number equals the given number. E.g. members [A with code
	 * "x", B with code "y" and mobile m]; looking up m with code "Y" returns B, while code "z"
	 * returns A as the first entry.
	 */
	public static MemberData findMemberByMobileAndCode(String mobile, String code) {
		MemberData memberToDetail = null;
		try {
			if(TextUtils.isEmpty(code)) {
				// An empty code is replaced by the stored enter code before matching.
				code = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
			}
			
			ArrayList<MemberData> members = new MemberHelper(AccountData.getInstance().getUsername()).getMembersByMobile(mobile);
			
			if(members != null && members.size() > 0) {
				 for(MemberData item : members){
						// Codes are compared ignoring case; if the code is still empty after the
						// fallback, no member can match and the first one is used.
						if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase(item.enter_code)){
							if((mobile.equals(item.mobile) || mobile.equals(item.office) || mobile.equals(item.home))){
								memberToDetail = item;
								break;
							}
						}
					}
				
				 // With no exact match the first member returned by the helper is chosen; an empty
				 // or null list leaves the result null.
				 if(memberToDetail == null)
					 memberToDetail = members.get(0);
			}

		} catch (Exception e) {
			// Any failure is logged and not rethrown; the method then returns null unless a member
			// had already been picked.
			Log.logException(e);
		}
		return memberToDetail;
	}
	
	public static void startFriendDetail(Context context, PersonInfoData person) {
		try {
			Intent intent = new Intent("com.ralreno.oncon.frienddetail");
			// Pinning the package means only an activity inside this app can receive the action.
			intent.setPackage(context.getPackageName());
			intent.putExtra("person", person);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startContactDetail(Context context, MemberData memberToDetail) {
		try {
			Log.d("---------" + memberToDetail.mobile);

			Intent intent = new Intent("com.ralreno.oncon.contactdetail");
			intent.setPackage(context.getPackageName());
			intent.putExtra("memberToDetail", memberToDetail);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<FriendData> findFriends(String id) {
		return getFriendHelper().find(id);
	}
	
	public List<FriendData> listAllFriends() {
		return getFriendHelper().findAll();
	}

}
