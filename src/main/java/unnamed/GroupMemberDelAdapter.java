package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

/**
 * The indexed member list of the remove-members screen: every member but oneself can be checked;
 * the listener hears each change, and the checked ids stay in selectedIds across searches.
 */
public class GroupMemberDelAdapter extends GroupMemberMngAdapter {

	public interface CheckListener {
		void onCheckChanged(String id, boolean checked);
	}

	public CheckListener checkListener;
	public List<String> selectedIds = new ArrayList<String>();

	public GroupMemberDelAdapter(Context context, List<String[]> rows, GroupInfo group) {
		super(context, rows, group);
	}

	public void setOnCheckListener(CheckListener listener) {
		this.checkListener = listener;
	}

	public void setSelectedIds(List<String> ids) {
		this.selectedIds = ids;
	}

	@Override
	public void bindCheck(CheckBox check, final String id) {
		boolean self = id.equals(AccountData.getInstance().getBindphonenumber());
		check.setOnCheckedChangeListener(null);
		check.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
		check.setChecked(selectedIds.contains(id));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkListener != null) {
					checkListener.onCheckChanged(id, isChecked);
				}
			}
		});
	}
}
