/*
 * Shows a titled field for picking one product option. Each option's item value serves as its
 * label and its item id as its code. getView preselects the first option. It then makes the field
 * open a single-choice dialog backed by the same option list. Choosing a row stores its position,
 * value and id in the entry for callers to read. getView, the adapter and the dialog listener all
 * share the list passed to the constructor, so its order must stay fixed while the dialog can
 * open.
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
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;

import java.util.ArrayList;

/**
 *  动态产品选择界面逻辑
 */
public class SimpleSpinnerProductEntry extends BaseSelfControlInfoEntry {
	public String name;
	public ArrayList<ProductTemplatAttrOptionsBean> value;
	/**
	 * -1 marks no choice. The constructor replaces it, and getView overwrites it with 0 whenever
	 * the list is not empty.
	 */
	public int selectedItemPos = -1;
	public String tagId;

	public TextView titleTv;
	public TextView valueEt;

	/**
	 * Both start as empty strings rather than null, until getView or the dialog assigns them.
	 */
	public String selectName = "";
	public String selectCode = "";

	public AlertDialog.Builder mDialog;

	public SimpleSpinnerProductEntry(String name,
			ArrayList<ProductTemplatAttrOptionsBean> options, String tagId,
			Context context, int selectedItemPos) {
		super();
		this.name = name;
		this.value = options;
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

	public ArrayList<ProductTemplatAttrOptionsBean> getValue() {
		return value;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.w_selfcontrol_info_spinner, null);
		titleTv = (TextView) view.findViewById(R.id.sci_spinner_title);
		valueEt = (TextView) view.findViewById(R.id.sci_spinner_value);
		titleTv.setText(name);

		// The dialog and its rows use the platform light theme, wrapped around the entry's
		// Context.
		final Context wThemedContext = new ContextThemeWrapper(mContext,
				android.R.style.Theme_Light);
		final SpinnerAdapter adapter = new SpinnerAdapter(wThemedContext);

		mDialog = new AlertDialog.Builder(wThemedContext);

		int j = 0;
		// Only the first option is examined. A single option is shown as "value(id)" and
		// stored in selectName and selectCode. With several options the first one is shown and
		// stored. An empty list leaves the field blank.
		for (ProductTemplatAttrOptionsBean tmp : value) {
			if (value.size() == 1) {
				valueEt.setText(tmp.getItemvalue() + "(" + tmp.getItemid() + ")");
				selectName = tmp.getItemvalue();
				selectCode = tmp.getItemid();
				selectedItemPos = j;
				break;
			} else if (value.size() > 1) {
				if (StringUtil.isNull(tmp.getItemid())) {
					valueEt.setText(tmp.getItemvalue());
				} else {
					valueEt.setText(tmp.getItemvalue() + "(" + tmp.getItemid()
							+ ")");
				}
				selectName = tmp.getItemvalue();
				selectCode = tmp.getItemid();
				selectedItemPos = j;
			}
			break;
		}

		valueEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the dialog with the stored position checked, or row 0 when nothing has
				// been chosen.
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
	 * The index which can address value directly because the adapter shows the same list. The
	 * field then shows only the item value, so a pick reads "Red" in the field but "Red(3)" in the
	 * dialog row.
	 */
	public DialogInterface.OnClickListener mOnClistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			selectedItemPos = which;
			selectName = value.get(which).getItemvalue();
			selectCode = value.get(which).getItemid();
			valueEt.setText(value.get(which).getItemvalue());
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

	public void setValue(ArrayList<ProductTemplatAttrOptionsBean> value) {
		this.value = value;
	}

	public class SpinnerAdapter extends
			ArrayListAdapter<ProductTemplatAttrOptionsBean> {

		/**
		 * Hands the outer entry's current option list to the adapter, so row positions match
		 * indexes in value.
		 */
		public SpinnerAdapter(final Context context) {

			super(context);
			setList(value);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewHolder holder = null;

			// When a recycled row is passed in, it reuses that row and its ViewHolder, so the text
			// view is looked up only once per inflated row.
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
			// Every dialog row uses the "itemvalue(itemid)" form.
			holder.name.setText((mList.get(position)).getItemvalue() + "("
					+ (mList.get(position)).getItemid() + ")");
			return convertView;
		}

		public class ViewHolder {
			public TextView name;
		}
	}

}
