/*
 * Feeds a list view with an untyped mix of department and customer rows, reusing each row view
 * through a ViewHolder kept in its tag. Department rows show the name and an arrow. Customer rows
 * show a head image tied to the mobile number and, for type "M", an edit button. The enterCode,
 * deptId and deptName fields are read only when that button is clicked, so the owner sets them for
 * the department being shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.contact.customer.CustomerEditActivity;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

/**
 * Lists a mix of DeptInfo and EnterpriseCustomer rows; departments show an arrow, customers show an
 * avatar.
 */
public class OrgAdapter extends BaseAdapter {
    public Context context;
    /**
     * May be null, in which case the adapter reports zero rows and getItem returns null.
     */
    public ArrayList items;

    public String enterCode;
    public String deptId;
    public String deptName;
    public String nodeId;

    public OrgAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Replaces the list only; the owner still calls notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied by the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_contact_customer_org_tree_item, null);
            holder = new ViewHolder();
            holder.headView = (HeadImageView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.right);
            holder.editButton = (ImageView) convertView.findViewById(R.id.edit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Object item = items.get(position);
        if (item instanceof DeptInfo) {
            holder.nameView.setText(((DeptInfo) item).deptName);

            holder.headView.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.GONE);
        } else if (item instanceof EnterpriseCustomer) {
            holder.nameView.setText(((EnterpriseCustomer) item).name);

            // The default drawable is set on every bind, before setMobile, so a recycled row
            // starts from it instead of the previous row's image.
            holder.headView.setImageResource(R.drawable.qmen);
            holder.headView.setVisibility(View.VISIBLE);
            holder.headView.setMobile(((EnterpriseCustomer) item).mobile);
            holder.rightArrow.setVisibility(View.GONE);
            // Only customers whose type equals "M", ignoring case, get the edit button; a new
            // listener is attached on each bind so it captures the current item.
            if ("M".equalsIgnoreCase(((EnterpriseCustomer) item).type)) {
                holder.editButton.setVisibility(View.VISIBLE);

                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context must be an Activity, since it is cast to one to start the
                        // editor with request code 100.
                        Intent intent = new Intent(context, CustomerEditActivity.class);
                        intent.putExtra(
                                "employee_key", (EnterpriseCustomer) item);
                        intent.putExtra("enter_code", StringUtils2.nullToEmpty(enterCode));
                        intent.putExtra("dept_id", StringUtils2.nullToEmpty(deptId));
                        intent.putExtra("dept_name", StringUtils2.nullToEmpty(deptName));
                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                });
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public HeadImageView headView;
        public ImageView rightArrow;
        public ImageView editButton;
    }
}
