/*
 * Supplies rows for a list whose items are either Orgnization objects or String[] arrays whose
 * first element is the row label. getView inflates a row or reuses a recycled one through
 * ViewHolder, sets the label, and picks a head icon by comparing the label with localized strings.
 * Organization rows may also show an edit area. A team row shows it only when team management is
 * enabled, the role string that listHelper finds for its enter_code names an admin role, and
 * showEdit is true. Tapping that area opens WebViewActivity on the team-manage page for that
 * organization.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	
	/**
	 * Built once in the constructor for the account username current at that moment, then queried
	 * for each team row's roles in getView.
	 */
	public CompanyListHelper listHelper ;
	/**
	 * Read only while binding team rows, so a change takes effect for rows bound after it; rows
	 * already on screen keep their state until they are rebound.
	 */
	public boolean showEdit = false;
	
	public CategoryAdapter(Context context,ArrayList<Object> items){
		this.context = context;
		this.items = items;
		listHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
	}
	public Context context;
	
	/**
	 * Expected to hold Orgnization and String[] entries, the only two types getView renders. The
	 * list is held by reference, so changes made by its owner show once the adapter is refreshed.
	 */
	public ArrayList<Object> items;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// The view lookups happen once per inflated row; a recycled row reuses the holder stored
		// as its tag.
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.activity_orgnization_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertview.findViewById(R.id.name);
			holder.headView = (ImageView) convertview.findViewById(R.id.head);
			holder.editView = convertview.findViewById(R.id.edit);
			holder.editIconView = (ImageView) convertview.findViewById(R.id.edit_icon);
			holder.editNameView = (TextView) convertview.findViewById(R.id.edit_name);
			holder.dividerView = convertview.findViewById(R.id.divider);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		try {
			// Only the last row hides its divider: with 3 items, position 2 gets GONE and
			// positions 0 and 1 get VISIBLE. Both branches set a value because a recycled row may
			// carry the other state.
			if (position == items.size() -1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if(items.get(position) instanceof Orgnization) {
				final Orgnization org  = (Orgnization) items.get(position);
				holder.nameView.setText(org.enter_name);
				
				// Hidden first so that a recycled row which showed the edit area does not keep it;
				// only the admin path below can make it visible again.
				holder.editView.setVisibility(View.GONE);
				// A row counts as the customer entry by its localized name or when additional
				// starts with "1". This test runs before the service test, so a row that matches
				// both is shown as a customer.
				if (context.getString(R.string.my_customer).equals(org.enter_name) || (!TextUtils.isEmpty(org.additional) && org.additional.startsWith("1"))) {
				    holder.headView.setImageResource(R.drawable.head_mycustomer);
				    holder.editNameView.setText(context.getResources().getString(R.string.edit));
					holder.editIconView.setImageResource(R.drawable.ic_customer_edit);
					holder.editView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if (context.getString(R.string.my_service).equals(org.enter_name) || (!TextUtils.isEmpty(org.additional) && org.additional.startsWith("2"))) {
					holder.headView.setImageResource(R.drawable.head_myservice);
				} else if (context.getString(R.string.public_account).equals(org.enter_name)) {
					holder.headView.setImageResource(R.drawable.head_publicaccount);
				} else {
					// Any organization not matched by the checks above is shown as a team.
					holder.headView.setImageResource(R.drawable.head_myteam);
					//可管理角色
					if(MyApplication.getInstance().appConfig.isTeamManageEnabled()){
						// The row qualifies when the role string contains "eip_admin" or
						// "hrs_admin" anywhere, found by substring search.
						String roles = listHelper.findEipRole(org.enter_code);
						if(!StringUtils2.isEmpty(roles) && (roles.indexOf("eip_admin") != -1 || roles.indexOf("hrs_admin") != -1)){
							// The label and icon are set for every admin row, but the area becomes
							// visible only while showEdit is true.
							if (showEdit){
								holder.editView.setVisibility(View.VISIBLE);
							}
				    		holder.editNameView.setText(context.getResources().getString(R.string.now_manage_team));
							holder.editIconView.setImageResource(R.drawable.ic_org_man);
					    }
					}
					// Attached to every team row, whether or not its edit area is visible. Because
					// org is final, a click uses this row's enter_code even after the view is
					// recycled and rebound.
					holder.editView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("url", AppConstants.TEAM_MANAGE_URL);
							intent.putExtra("manageentercode", org.enter_code);
							intent.putExtra("title", context.getResources().getString(R.string.now_manage_team));
							context.startActivity(intent);
						}
					});
				}
			}
			//头像显示
			if(items.get(position) instanceof String[]) {
				// String[] rows never show the edit area. The label is element 0, so an empty
				// array throws here and the catch below logs it.
				holder.editView.setVisibility(View.GONE);
				String num = ((String[])items.get(position))[0];
				holder.nameView.setText(num);
				// Compares the label with localized strings in order and takes the first match; a
				// label that matches none leaves the head image as it was.
				if (context.getString(R.string.my_group).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_mygroup);
                } else if (context.getString(R.string.linkman).equals(num)) {
                    // 通讯录
                    holder.headView.setImageResource(R.drawable.head_top_contact);
                } else if (context.getString(R.string.friend).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_localcontact);
				}else if (context.getString(R.string.public_account).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_publicaccount);
				}else if (context.getString(R.string.recommend_attention).equals(num)) {
					holder.headView.setImageResource(R.drawable.icon_recommendattention);
				}else if (context.getString(R.string.my_attention).equals(num)) {
					holder.headView.setImageResource(R.drawable.icon_myattention);
				}else if (context.getString(R.string.mycircle).equals(num)) {
					holder.headView.setImageResource(R.drawable.friendcircle_icon);
		        } else if (context.getString(R.string.top_contact).equals(num)) {
                    holder.headView.setImageResource(R.drawable.head_top_contact);
				} else if (context.getString(R.string.enterprise_square).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_enterprise_square);
				}else if (context.getString(R.string.enterprise_attention).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_my_business);
				}else if (context.getString(R.string.community_create_enterprise).equals(num)) {
					holder.headView.setImageResource(R.drawable.head_create_enterprise);
				} else if (context.getString(R.string.customer).equals(num)){
					holder.headView.setImageResource(R.drawable.head_clients);
				}else if (context.getString(R.string.my_recently).equals(num)){
			        holder.headView.setImageResource(R.drawable.head_zjlxr);
                }
			}
		} catch (Exception e) {
			// Any exception while binding is logged, and the row is still returned, possibly only
			// partly bound.
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		}

		
		return convertview;
	}

	
	/**
	 * Cached child views of one row, stored as the tag of the row view.
	 */
	public static class ViewHolder {	
		public TextView	nameView;
		public TextView editNameView;
		public ImageView	headView;
		public ImageView editIconView;
		public View editView;
		public View dividerView;
	}

}
