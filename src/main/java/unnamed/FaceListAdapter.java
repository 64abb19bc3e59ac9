package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.data.GifFaceData;

import java.util.List;

/**
 * The filter choices of the speak-image screen: one label each (text_ResourceID).
 */
public class FaceListAdapter extends BaseAdapter {

	public Context context;
	public List<GifFaceData> list;

	public FaceListAdapter(Context context, List<GifFaceData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setPadding(16, 16, 16, 16);
		text.setText(list.get(position).text_ResourceID);
		return text;
	}
}
