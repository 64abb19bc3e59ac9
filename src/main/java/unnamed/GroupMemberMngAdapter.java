package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members as an indexed list. Each row is {id, name, pinyin, index letter}; a row
 * starting a new letter shows the letter above it ("#" heads the owners).
 */
public class GroupMemberMngAdapter extends BaseAdapter {

	public Context context;
	public List<String[]> rows;
	public GroupInfo group;
	public ListView listView;

	public GroupMemberMngAdapter(Context context, List<String[]> rows, GroupInfo group) {
		this.context = context;
		this.rows = rows;
		this.group = group;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** The index letters of the rows, in order, each once. */
	public List<String> getLetters() {
		List<String> letters = new ArrayList<String>();
		for (String[] row : rows) {
			if (!letters.contains(row[3])) {
				letters.add(row[3]);
			}
		}
		return letters;
	}

	public void scrollToLetter(String letter) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[3].equals(letter)) {
				if (listView != null) {
					listView.setSelection(i);
				}
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_im_group_member_row, parent, false);
		}
		String[] row = rows.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.member_row_letter);
		boolean first = position == 0 || !rows.get(position - 1)[3].equals(row[3]);
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		letter.setText(row[3]);
		((HeadImageView) convertView.findViewById(R.id.member_row_head)).setMobile(row[0]);
		((TextView) convertView.findViewById(R.id.member_row_name)).setText(row[1]);
		bindCheck((CheckBox) convertView.findViewById(R.id.member_row_check), row[0]);
		return convertView;
	}

	/** The check box of a row; this list has none. */
	public void bindCheck(CheckBox check, String id) {
		check.setVisibility(View.GONE);
	}
}
