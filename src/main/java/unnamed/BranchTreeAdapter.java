package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.List;

/**
 * The visible part of the enterprise tree being edited: each department or person indented by
 * its level, departments with "+" or "-" (expanded) and their number of people, people with
 * their mobile.
 */
public class BranchTreeAdapter extends ArrayAdapter<EnterpriseBranch> {

    public int resource;

    public BranchTreeAdapter(Context context, int resource, List<EnterpriseBranch> branches) {
        super(context, resource, branches);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        EnterpriseBranch b = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        int indent = (int) (16 * getContext().getResources().getDisplayMetrics().density) * b.level;
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        if (b instanceof EnterpriseEmployee) {
            name.setText(b.name);
            text.setText(((EnterpriseEmployee) b).mobile);
        } else {
            name.setText((b.expanded ? "- " : "+ ") + b.name);
            text.setText(b.empNumber == null ? "" : b.empNumber);
        }
        return convertView;
    }
}
