package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;

public class ContactClickListener implements View.OnClickListener{
	public String tag;
	public Context context;
	public String label;
	public String phoneNumber;
	/** What the callers know of the person beside the number: the post's source, the avatar and the name it was sent under. */
	public String source;
	public String avatarUrl;
	public String senderName;

	public ContactClickListener(Context context, String label,
								String phoneNumber) {
		this.context = context;
		this.label = label;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		// A non-empty phoneNumber wins. Otherwise the view's R.id.mobile tag is used, and it must
		// be a String. When both are empty, the click does nothing.
		if(TextUtils.isEmpty(phoneNumber)){
			String tag = (String)v.getTag(R.id.mobile);
			if(!TextUtils.isEmpty(tag)){
				FriendDataManager.openDetailByMobile(context, tag);
			}
		}else {
			FriendDataManager.openDetailByMobile(context, phoneNumber);
		}
	}

}
