/*
 * Shows a titled field for choosing one customer from a list. It keeps the chosen customer's name,
 * number and list position for callers to read back. getView first picks an initial selection from
 * the list. It then makes the field open a single-choice dialog whose adapter shows the same list.
 * The dialog listener writes the pick back into selectName, selectCode and selectedItemPos. The
 * loop, the adapter and the listener all share one list object, so it must be set before getView
 * and keep its order while the dialog can open.
 */
package com.ralreno.onloc.adapter.entry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.adapter.ArrayListAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.CustomerInfo;

import java.util.ArrayList;

public class SimpleSpinnerEntry extends BaseSelfControlInfoEntry {
	public String name;
	public ArrayList<CustomerInfo> value;
	/**
	 * -1 means no position chosen. The constructor overwrites it with the caller's value, and the
	 * selection loop in getView may change it again.
	 */
	public int selectedItemPos = -1;
	public String tagId;

	public TextView titleTv;
	public TextView valueEt;

	/**
	 * Both start as empty strings rather than null, so the getters return "" until the loop in
	 * getView or the dialog sets them.
	 */
	public String selectName = "";
	public String selectCode = "";

	public AlertDialog.Builder mDialog;

	public SimpleSpinnerEntry(String name, ArrayList<CustomerInfo> value,
			String tagId, Context context, int selectedItemPos) {
		super();
		this.name = name;
		this.value = value;
		this.tagId = tagId;
		mContext = context;
		this.selectedItemPos = selectedItemPos;
	}

	public String getName() {
		return name;
	}

	public String getSelectCode() {
		return selectCode;
	}

	public String getSelectName() {
		return selectName;
	}

	public int getSelectedItemPos() {
		return selectedItemPos;
	}

	public String getTagId() {
		return tagId;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public ArrayList<CustomerInfo> getValue() {
		return value;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_spinner, null);
		titleTv = (TextView) view.findViewById(R.id.sci_spinner_title);
		valueEt = (TextView) view.findViewById(R.id.sci_spinner_value);
		titleTv.setText(name);

		// The dialog and its list rows use the platform light theme, wrapped around the entry's
		// own Context.
		final Context wThemedContext = new ContextThemeWrapper(mContext,
				android.R.style.Theme_Light);
		final SpinnerAdapter adapter = new SpinnerAdapter(wThemedContext);

		mDialog = new AlertDialog.Builder(wThemedContext);

		// Tracks the loop index so the chosen customer's position can be stored in
		// selectedItemPos.
		int j = 0;
		// A single customer is shown with its number and stored in selectName and selectCode.
		// With several, the first customer is shown and stored until a customer flagged default
		// "1" is found, which is then shown and stored instead. An empty list leaves the text
		// blank and selectedItemPos unchanged.
		for (CustomerInfo tmp : value) {
			if (value.size() == 1) {
				valueEt.setText(tmp.getName() + "(" + tmp.getNumber() + ")");
				selectName = tmp.getName();
				selectCode = tmp.getNumber();
				selectedItemPos = j;
				break;
			}
			if (tmp.getIsDefaultCustomer() != null
					&& tmp.getIsDefaultCustomer().trim().equals("1")) {
				valueEt.setText(tmp.getName() + "(" + tmp.getNumber() + ")");
				selectName = tmp.getName();
				selectCode = tmp.getNumber();
				selectedItemPos = j;
				break;
			} else if (j == 0) {
				if (StringUtil.isNull(tmp.getNumber())) {
					valueEt.setText(tmp.getName());
				} else {
					valueEt.setText(tmp.getName() + "(" + tmp.getNumber() + ")");
				}
				selectName = tmp.getName();
				selectCode = tmp.getNumber();
				selectedItemPos = j;
			}
			j++;
		}

		valueEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Preselects the stored position so the dialog opens with the current choice
				// checked. When the position is -1, row 0 is checked instead.
				if (selectedItemPos != -1) {
					mDialog.setSingleChoiceItems(adapter, selectedItemPos,
							mOnClistener);
				} else {

					mDialog.setSingleChoiceItems(adapter, 0, mOnClistener);
				}
				mDialog.show();
			}
		});
		titleTv.getPaint().setFakeBoldText(true);
		return view;
	}

	/**
	 * The index which can address value directly because the adapter was given this same list.
	 * After a pick, the field shows only the customer name, without the "(number)" suffix that
	 * getView and the dialog rows add.
	 */
	public DialogInterface.OnClickListener mOnClistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			selectedItemPos = which;
			selectName = value.get(which).getName();
			selectCode = value.get(which).getNumber();
			valueEt.setText(value.get(which).getName());
		}
	};

	public void setName(String name) {
		this.name = name;
	}

	public void setSelectCode(String selectCode) {
		this.selectCode = selectCode;
	}

	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}

	public void setSelectedItemPos(int selectedItemPos) {
		this.selectedItemPos = selectedItemPos;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}

	public void setValue(ArrayList<CustomerInfo> value) {
		this.value = value;
	}

	public class SpinnerAdapter extends ArrayListAdapter<CustomerInfo> {

		/**
		 * Hands the outer entry's current list to the adapter, so the dialog rows follow the order
		 * of value.
		 */
		public SpinnerAdapter(final Context context) {
			super(context);
			setList(value);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewHolder holder = null;

			// When a recycled row is passed in, it reuses that row and its ViewHolder, so
			// findViewById runs only for newly inflated rows.
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						android.R.layout.simple_list_item_single_choice, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(android.R.id.text1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Every dialog row uses the "name(number)" form, whatever the number holds.
			holder.name.setText((mList.get(position)).getName() + "("
					+ (mList.get(position)).getNumber() + ")");
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
		}
	}

}
